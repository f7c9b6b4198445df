/*
 * Drives the in-app update. showVersionDialog wires the buttons, startDownload launches a
 * DownloadThread that streams into a temp file and reports through DownloadHandler, and installApk
 * opens the finished apk. The static fields are shared by the listeners, the handler and the
 * download thread, so downloadUrl and useSdCard must be set before any path is built. The dialog's
 * private mShowing flag is toggled by reflection to keep the dialog open during a download and let
 * it close afterwards.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.activity.StartAct;
import com.m1905.gyt.dialog.SimpleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper {
	/**
	 * False from startDownload until completion is handled. While it is false, confirm does not
	 * install and cancel deletes the apk.
	 */
	protected static boolean idle = true;
	/**
	 * Volatile because the download loop on another thread reads it while the buttons clear it to
	 * stop the transfer.
	 */
	static volatile boolean downloading = false;
	public static boolean userCancelled = false;
	public static boolean shouldShowDialog = false;
	public static boolean useSdCard = false;
	public static String downloadUrl, dialogTitle, dialogContent;
	static SimpleDialog versionDialog;
	/**
	 * Always ROOT_DIR, even when useSdCard places the apk in CACHE_DIR.
	 */
	static File updateDir = new File(Constants.ROOT_DIR);

	public static void showVersionDialog(Context ctx) {

		if (shouldShowDialog) {
			versionDialog = new SimpleDialog(ctx, R.style.FullScreenDialog, R.layout.gyt_version_dialog, false);
			TextView title = (TextView) versionDialog.findViewById(R.id.gyt_version_dialog_title);
			// An empty title, as reset() leaves it, falls back to the string resource.
			if ("".equals(dialogTitle))
				dialogTitle = ctx.getString(R.string.setting_version_dialog_title);
			title.setText(dialogTitle);

			TextView content = (TextView) versionDialog.findViewById(R.id.gyt_version_dialog_content);
			content.setText(dialogContent);
			ProgressBar pb = (ProgressBar) versionDialog.findViewById(R.id.gyt_version_dialog_pb);
			// Created here, on the thread that builds the dialog, so its messages update the text
			// and progress bar on that thread.
			DownloadHandler handler = new DownloadHandler(content, pb, ctx);
			Button btn_ok = (Button) versionDialog.findViewById(R.id.gyt_version_dialog_confirm_btn);
			Button btn_cancel = (Button) versionDialog.findViewById(R.id.gyt_version_dialog_cancel_btn);
			btn_ok.setOnClickListener(new ConfirmClickListener(ctx, handler));
			btn_cancel.setOnClickListener(new CancelClickListener());

			versionDialog.show();
		}
	}

	public static void startDownload(Handler handler) {
		idle = false;
		downloading = true;
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		// If a non-empty apk already exists, no thread starts. Otherwise old .apk files in the
		// update directory are removed first, unless the sd card location is in use.
		if (!hasDownloadedApk()) {
			if (!useSdCard) {
				File[] listFiles = updateDir.listFiles();
				for (File file : listFiles) {
					if (file.getName().toLowerCase().endsWith(".apk"))
						file.delete();
				}
			}
			new DownloadThread("", handler).start();
		}
	}

	public static void downloadFile(String fileUrl, File newFile, Handler handler) throws IOException {
		handler.sendEmptyMessage(0);
		long downloadSize = 0;
		int totalSize = 0;
		int percent = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File temp = null;
		if (useSdCard)
			temp = new File(Constants.CACHE_DIR + "apk.temp");
		else
			temp = new File(Constants.ROOT_DIR + "apk.temp");
		if (!temp.exists())
			temp.createNewFile();
		try {
			conn = (HttpURLConnection) (new URL(fileUrl)).openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			totalSize = conn.getContentLength();
			if (conn.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(temp, false);
			byte[] buffer = new byte[1024 * 4];
			int byteRead = 0;
			while ((byteRead = is.read(buffer)) > 0 && downloading) {
				fos.write(buffer, 0, byteRead);
				downloadSize += byteRead;
				// Sends progress roughly every ten percent. For example, 100000 total bytes read
				// in 4096-byte chunks first sends 4 (percent becomes 10). It then skips 8 to 20,
				// since each minus 10 is not above 10, and sends 24 (percent becomes 20).
				if ((percent != 0) && ((int) (downloadSize * 100 / totalSize) - 10 <= percent)) {
					continue;
				}

				percent += 10;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = (int) (downloadSize * 100 / totalSize);
				handler.sendMessage(msg);
			}
			// Success needs the byte count to equal Content-Length. A loop stopped by clearing
			// downloading ends short and reports 3.
			if (downloadSize > 0 && downloadSize == totalSize)
				handler.sendEmptyMessage(2);
			else
				handler.sendEmptyMessage(3);
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
			// The temp file replaces the apk path only after a full-length download; otherwise it
			// is deleted, so no partial apk remains.
			if (downloadSize != totalSize) {
				temp.delete();
			} else {
				File apkFile = new File(getApkPath());
				apkFile.createNewFile();
				temp.renameTo(apkFile);
			}
		}
	}

	/**
	 * Check whether the apk exists in the update folder and is not empty.
	 */
	public static boolean hasDownloadedApk() {
		File apk = new File(getApkPath());
		if (apk.exists() && apk.length() > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Reset the update dialog state.
	 */
	public static void reset() {
		userCancelled = false;
		shouldShowDialog = false;
		useSdCard = false;
		dialogTitle = "";
		dialogContent = "";
		downloadUrl = "";
		idle = true;
		downloading = false;
	}

	public static void installApk(Context c) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + getApkPath()), "application/vnd.android.package-archive");
		if (!useSdCard)
			AppManager.getInstance().clearCache();
		Log.v("PackageHelper:", "updatePackage  is ok");
		c.startActivity(intent);
		try {
			// Sets mShowing back to true so the dismiss() that callers issue after installing
			// really closes the dialog.
			Field mShowing = versionDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(versionDialog, true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static String getApkPath() {
		// The file name is the text after the URL's last slash, so a URL ending in /gyt.apk gives
		// ROOT_DIR + gyt.apk. With no slash, the whole URL is used.
		if (useSdCard)
			return Constants.CACHE_DIR + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		else
			return Constants.ROOT_DIR + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
	}

	/**
	 * Add shortcut on the launcher.
	 */
	public static void addShortcut(Context c) {
		// The hasAddIcon preference limits this to one run; it is committed only after the
		// broadcast is sent.
		if (!AppManager.identifySp.getBoolean("hasAddIcon", false)) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, c.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClass(c, StartAct.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(c,
					R.drawable.ic_launcher));
			c.sendBroadcast(shortcut);
			AppManager.identifyEditor.putBoolean("hasAddIcon", true);
			AppManager.identifyEditor.commit();
		}
	}

	/**
	 * If user canceled the downloading process, delete the apk which was
	 * downloaded before.
	 */
	static void deleteDownloadedApk() {
		// Only a download that was started and not yet completed counts. After completion idle is
		// true and the apk is kept.
		if (!idle) {
			File apk = new File(getApkPath());
			if (apk.exists() && apk.length() > 0)
				apk.delete();
		}
	}
}
