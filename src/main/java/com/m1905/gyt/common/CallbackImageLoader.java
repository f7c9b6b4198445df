/*
 * Resolves an image URL to a bitmap through three tiers keyed by the MD5 of the URL: a shared map
 * of weak references, a file in the cache directory whose save time in seconds sits in
 * AppManager.fileSp, and a background fetch on a pool of five threads. A hit in the first two
 * tiers returns the bitmap at once; a miss starts ImageFetchTask, returns null and delivers later
 * through CallbackHandler.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.m1905.gyt.activity.MainTabAct;
import com.m1905.gyt.util.DateUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallbackImageLoader {

    public static final Map bitmapCache = Collections.synchronizedMap(new HashMap()); // 弱引用位图 缓存池
    public static final HashMap weakBitmapCache = new HashMap();

    static final ExecutorService executor = Executors.newFixedThreadPool(5); // 定义线程池，复用

    /**
     * Clears the file, its saved time and the memory entry together, so no lookup finds the entry
     * half removed.
     */
    public static void deleteCachedFile(String cacheKey) {
        new File(Constants.CACHE_DIR + cacheKey).delete();
        AppManager.fileEditor.remove(cacheKey);
        AppManager.fileEditor.commit();
        bitmapCache.remove(cacheKey);
    }

    public static WeakReference decodeCachedFile(String cacheKey) {
        Bitmap b = BitmapFactory.decodeFile(Constants.CACHE_DIR + cacheKey);
        return new WeakReference(b);
    }

    public Bitmap loadBitmap(String url, BitmapCallback callback, int defResId) {
        Bitmap b;
        if (url == null || url.equals(""))
            return BitmapFactory.decodeResource(MainTabAct.activity.getResources(), defResId);

        String ck = DateUtils.md5(url);

        long now = System.currentTimeMillis() / 1000;
        Message m = new Message();
        
        
        if (bitmapCache.containsKey(ck)) {
            b = (Bitmap) ((WeakReference) bitmapCache.get(ck)).get();
            // The garbage collector may have cleared the reference; the stale key is dropped and
            // the disk is tried next.
            if (b != null && b.getHeight() > 0) {

                return b;
            } else {

                bitmapCache.remove(ck);
            }
        }

        if (AppManager.fileSp.contains(ck)) {
            // Files live 86400 s: saved at 1000 and read at 90000 gives 89000, so the file is
            // deleted and fetched again.
            if (now - AppManager.fileSp.getLong(ck, 0) < 60 * 60 * 24) {

                WeakReference weakRef = CallbackImageLoader.decodeCachedFile(ck);
                b = (Bitmap) weakRef.get();
                if ( b != null
                        && b.getHeight() > 0) {
                    bitmapCache.put(ck, weakRef);

                    return b;
                }

                CallbackImageLoader.deleteCachedFile(ck);
            } else {

                CallbackImageLoader.deleteCachedFile(ck);
            }
        }

        Handler h = new CallbackHandler(this, callback, url);
        executor.execute(new ImageFetchTask(this, url, ck, m, now, h));
        return null;
        
        
      
    }
}
