/*
 * Runs one apk download off the calling thread and reports through the handler; any exception
 * becomes failure message 3.
 */
package com.m1905.gyt.common;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

final class DownloadThread extends HandlerThread {
	final Handler handler;

	DownloadThread(String name, Handler h) {
		super(name);
		handler = h;
	}

	public void run() {
		try {
			File downloadFile = new File(UpdateHelper.getApkPath());
			downloadFile.createNewFile();
			UpdateHelper.downloadFile(UpdateHelper.downloadUrl, downloadFile, handler);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
		// Runs the looper once the download returns; the thread then stays alive until the looper
		// is quit.
		super.run();
	}
}
