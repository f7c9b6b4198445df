/*
 * Downloads an image URL into the cache directory, decodes it and reports the result to a handler
 * through a prepared message. On success it stores the download time in the file preferences and
 * puts a weak reference in ImageLoader's memory cache. On a failed decode or an I/O error it
 * removes the cache entry and sends a null obj.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	final String url;
	final String fileName;
	final Message message;
	final long timestamp;
	final Handler handler;

	DownloadTask(String url, String fileName, Message message, long timestamp,
			Handler handler) {
		this.url = url;
		this.fileName = fileName;
		this.message = message;
		this.timestamp = timestamp;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			if (AppManager.useProxy) {

				int iStart = url.indexOf('/', 7);
				URL proxyUrl = new URL(AppManager.proxyHost
						+ url.substring(iStart));

				HttpURLConnection conn = (HttpURLConnection) proxyUrl
						.openConnection();
				conn.setRequestProperty("X-Online-Host",
						url.substring(7, iStart));
				AppManager.mainHttpClient.saveStream(
						Constants.CACHE_DIR + fileName,
						conn.getInputStream());
			} else {
				URL mUrl = new URL(url);
				AppManager.mainHttpClient.saveStream(
						Constants.CACHE_DIR + fileName, mUrl
								.openStream());
			}
			WeakReference<Bitmap> wr = ImageLoader.loadWeakBitmap(fileName);
			// The local strong reference keeps the bitmap from being collected before the message
			// delivers it.
			Bitmap bitmap = wr.get();
			if (bitmap != null && bitmap.getHeight() != 0
					&& bitmap.getWidth() != 0) {
				// The stored time is the one the caller computed, in seconds; ImageLoader uses it
				// later for the one-day freshness check.
				AppManager.fileEditor.putLong(fileName, timestamp);
				AppManager.fileEditor.commit();
				// 放入内存缓存,并且将状态设置为已缓存
				ImageLoader.memoryCache.put(fileName, wr);
				message.obj = bitmap;
			} else {
				// 清除图片的缓存
				ImageLoader.removeCache(fileName);
				message.obj = null;
			}
			handler.sendMessage(message);
		} catch (IOException e) {
			ImageLoader.removeCache(fileName);
			// 网络连接不稳定等原因，清除缓存
			message.obj = null;
			handler.sendMessage(message);
		}
	}
}
