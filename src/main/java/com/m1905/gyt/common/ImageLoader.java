/*
 * Loads images by URL into ImageViews in three tiers: an in-memory map keyed by the MD5 of the
 * URL, a cache file in CACHE_DIR whose download time is kept in the file preferences, and a
 * background download on a pool of five threads. display keeps weak references in memoryCache and
 * passes misses to DownloadTask. displayBitmap keeps strong references in bitmapCache and reports
 * through a BitmapHandler that also updates lastWidth and lastHeight. displayAndGc skips the
 * memory maps and decodes large files at half size.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.m1905.gyt.util.DateUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Values are WeakReference to Bitmap, so an entry can point to a bitmap that has already been
	 * collected; readers check for this and drop such entries.
	 */
	public static final Map memoryCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Holds bitmaps strongly, and removeCache does not clear this map.
	 */
	public static final Map bitmapCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Size of the last bitmap shown through displayBitmap or BitmapHandler; both values start at
	 * 1.
	 */
	public static float lastWidth = 1;
	public static float lastHeight = 1;
	static final ExecutorService executor = Executors.newFixedThreadPool(5);

	/** 删除缓存图片 */
	public static void removeCache(final String name) {
		// Removes the file, its time entry and the weak memory entry together, so the next lookup
		// falls through to a fresh download.
		new File(Constants.CACHE_DIR + name).delete();
		AppManager.fileEditor.remove(name);
		AppManager.fileEditor.commit();
		memoryCache.remove(name);
	}

	public static void display(final String url, final ImageView imageView,
			final int defaultIcon) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(defaultIcon);
		} else {
			// The memory and file caches are both keyed by the MD5 of the URL. fileDate is in
			// seconds to match the stored download time.
			final String fileName = DateUtils.md5(url);
			final long fileDate = System.currentTimeMillis() / 1000;
			final Message tmpMsg = new Message();// 下载完成后发送消息
			boolean hased = false;
			if (memoryCache.containsKey(fileName)) { // 內存中缓存
				WeakReference wr = (WeakReference) memoryCache.get(fileName);
				Bitmap b = (Bitmap) wr.get();
				if ((b != null) && (b.getHeight() > 0)) {
					imageView.setImageBitmap(b);
					hased = true;
				} else {
					// Bitmap已被回收则删除内存中的缓存
					memoryCache.remove(fileName);
				}
			}
			if (!hased && AppManager.fileSp.contains(fileName)) { // 有本地文件缓存
				long imgDate = AppManager.fileSp.getLong(fileName, 0);
				// A file stays fresh for 86400 seconds. If stored at 1000, it is reused when
				// checked at 87399, but at 87400 it is deleted and downloaded again.
				if ((fileDate - imgDate) < (60 * 60 * 24)) {
					WeakReference wr = loadWeakBitmap(fileName);
					Bitmap b = (Bitmap) wr.get();
					if ((b != null)
							&& (b.getHeight() > 0)) {
						imageView.setImageBitmap(b);
						hased = true;
						memoryCache.put(fileName, wr);
					} else {
						removeCache(fileName);
					}
				} else {
					removeCache(fileName);
				}
			}

			// On a miss the view is neither cleared nor given the default icon; it keeps its
			// current image until the handler sets the downloaded one.
			if (!hased) {
				// The handler binds to the calling thread's looper, so display must run on a
				// looper thread such as the UI thread for the result to reach the view.
				ImageViewHandler imageHandler = new ImageViewHandler(imageView);
				executor.execute(new DownloadTask(url, fileName, tmpMsg,
						fileDate, imageHandler));
			}
		}
	}

	/** 显示Bitmap */
	public static void displayBitmap(final String url,
			final ImageView imageView, final int defaultIcon,
			final boolean isSmall) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(defaultIcon);
		} else {
			final String fileName = DateUtils.md5(url);
			final long fileDate = System.currentTimeMillis() / 1000;
			final Message tmpMsg = new Message();// 下载完成后发送消息
			boolean hased = false;
			if (bitmapCache.containsKey(fileName)) { // 內存中缓存
				Bitmap bitmap = (Bitmap) bitmapCache.get(fileName);
				lastWidth = bitmap.getWidth();
				lastHeight = bitmap.getHeight();
				if (bitmap != null && (bitmap).getHeight() > 0) {
					imageView.setImageBitmap(bitmap);
					hased = true;
				} else {
					bitmapCache.remove(fileName);
				}
			}
			if (!hased && AppManager.fileSp.contains(fileName)) { // 有本地文件缓存
				long imgDate = AppManager.fileSp.getLong(fileName, 0);
				if ((fileDate - imgDate) < (60 * 60 * 24)) {
					Bitmap bitmap = loadBitmap(fileName);
					if (bitmap != null) {
						lastWidth = bitmap.getWidth();
						lastHeight = bitmap.getHeight();
					}
					if (bitmap != null && bitmap.getHeight() > 0) {
						imageView.setImageBitmap(bitmap);
						hased = true;
						bitmapCache.put(fileName, bitmap);
						if (bitmap != null && bitmap.isRecycled()) {
							bitmap.recycle();
						}
					} else {
						removeCache(fileName);
					}
				} else {
					removeCache(fileName);
				}
			}
			if (!hased) {
				BitmapHandler bitmapHandler = new BitmapHandler(imageView);
				executor.execute(new ImageDownloadTask(url, fileName, tmpMsg,
						fileDate, bitmapHandler));
			}
		}
	}

	/** 弱引用Bitmap */
	public static WeakReference loadWeakBitmap(String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(Constants.CACHE_DIR + fileName);
		return new WeakReference<Bitmap>(bitmap);
	}

	/** 清理内存,只加载一张大图 */
	public static void displayAndGc(String url, ImageView view,
			int defaultImage, boolean needLazy) {
		if (url == null || url.equals("")) {
			return;
		}
		String name = DateUtils.md5(url);
		long fileDate = System.currentTimeMillis() / 1000;
		final Message tmpMsg = new Message();// 下载完成后发送消息

		boolean hased = false;
		// Unlike display, there is no memory lookup, and a stale or undecodable file is not
		// deleted here; it is simply downloaded again.
		if (AppManager.fileSp.contains(name)) {
			long imgDate = AppManager.fileSp.getLong(name, 0);
			if ((fileDate - imgDate) < (60 * 60 * 24)) {
				Bitmap bitmap = loadScaled(name);
				if (bitmap != null && bitmap.getHeight() > 0) {
					view.setImageBitmap(bitmap);
					hased = true;
				}
			}
		}
		if (!hased) {
			FallbackImageViewHandler fallbackHandler = new FallbackImageViewHandler(view,
					defaultImage);
			executor.execute(new ImageRefreshTask(url, name, tmpMsg, fileDate,
					fallbackHandler));
		}
		// Requests garbage collection on every call, cache hits included.
		System.gc();
	}

	public static Bitmap loadBitmap(String fileName) {
		return BitmapFactory.decodeFile(Constants.CACHE_DIR + fileName);
	}

	private static boolean isLargeFile(String fileName) {
		File f = new File(Constants.CACHE_DIR + fileName);
		// The threshold is 400,000 bytes; a missing file has length 0 and counts as small.
		if (f.length() > (400 * 1000)) {
			return true;
		} else {
			return false;
		}
	}

	/** 大文件按缩小一半加载 */
	public static Bitmap loadScaled(final String fileName) {
		if (isLargeFile(fileName)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// An inSampleSize of 2 halves both width and height, so a 2000x1500 image decodes as
			// 1000x750, about a quarter of the pixels.
			opts.inSampleSize = 2;
			return BitmapFactory.decodeFile(Constants.CACHE_DIR
					+ fileName, opts);
		} else {
			return BitmapFactory.decodeFile(Constants.CACHE_DIR
					+ fileName);
		}
	}

	// 删除文件
	public static void deleteFile(String fileName) {
		new File(Constants.CACHE_DIR + fileName).delete();
	}

}
