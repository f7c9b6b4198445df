/*
 * Downloads an image into the cache directory under cacheKey and decodes it through
 * CallbackImageLoader. It sends the prepared message to handler, whose obj is the bitmap or null.
 * On success the file store records the timestamp and CallbackImageLoader's cache gets a weak
 * reference, so the cache entry does not keep the bitmap alive. A failed decode, a zero-sized
 * image or an IOException deletes the cached file instead. A handler built on CallbackHandler then
 * passes the result to its callback.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

// 缓存并显示图片
class ImageFetchTask implements Runnable {

    final CallbackImageLoader loader;
    final String url;
    final String cacheKey;
    final Message message;
    final long timestamp;
    final Handler handler;

    ImageFetchTask(CallbackImageLoader loader, String url, String cacheKey, Message message,
            long timestamp, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.cacheKey = cacheKey;
        this.message = message;
        this.timestamp = timestamp;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (AppManager.useProxy) {
                // Proxy handling matches the other download tasks: the path after the host goes to
                // proxyHost, and the host goes in X-Online-Host.
                int p = url.indexOf('/', 7);
                URL u = new URL(AppManager.proxyHost + url.substring(p));
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestProperty("X-Online-Host", url.substring(7, p));
                AppManager.mainHttpClient.saveStream(Constants.CACHE_DIR + cacheKey,
                        c.getInputStream());

            } else {
                URL u = new URL(url);
                AppManager.mainHttpClient
                        .saveStream(Constants.CACHE_DIR + cacheKey, u.openStream());

            }
            WeakReference weakRef = CallbackImageLoader.decodeCachedFile(cacheKey);
            // A weak referent can already have been collected, in which case get() yields null and
            // the download is treated like a failed decode.
            Bitmap bitmap = (Bitmap) weakRef.get();
            if (bitmap == null
                    || (bitmap.getHeight() == 0 || bitmap
                            .getWidth() == 0)) {
                CallbackImageLoader.deleteCachedFile(cacheKey);
                message.obj = null;
            } else {
                AppManager.fileEditor.putLong(cacheKey, timestamp);
                AppManager.fileEditor.commit();
                // The weak reference, not the bitmap, is stored, so this entry alone does not stop
                // the bitmap from being reclaimed.
                CallbackImageLoader.bitmapCache.put(cacheKey, weakRef);

                message.obj = bitmap;
            }
            handler.sendMessage(message);
        } catch (IOException e) {
            CallbackImageLoader.deleteCachedFile(cacheKey);
            message.obj = null;
            handler.sendMessage(message);
        }
        
    }
}
