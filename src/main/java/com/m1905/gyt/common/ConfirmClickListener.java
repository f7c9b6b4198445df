/*
 * Confirm button of the update dialog. While a download runs it only shows a toast. Otherwise it
 * installs an apk already on disk, or it starts the download and keeps the dialog open to show
 * progress.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

final class ConfirmClickListener implements View.OnClickListener {
	final Context context;
	final Handler handler;

	ConfirmClickListener(Context c, Handler h) {
		context = c;
		handler = h;
	}

	@Override
	public void onClick(View v) {
		try {
			if (UpdateHelper.downloading) {
				Toast.makeText(context, "正在下载更新包...", Toast.LENGTH_SHORT)
						.show();
			} else {
				/**set the dialog's field mShowing to false so that dismiss() has no effect and the dialog stays open*/
				Field mShowing = UpdateHelper.versionDialog.getClass()
						.getSuperclass().getDeclaredField("mShowing");
				mShowing.setAccessible(true);
				mShowing.set(UpdateHelper.versionDialog, false);
				// idle is false from startDownload until the handler reports completion, so an apk
				// found in that window is not installed. installApk sets mShowing back to true so
				// the dismiss() below closes the dialog.
				if (UpdateHelper.hasDownloadedApk()) {
					if (UpdateHelper.idle) {
						UpdateHelper.installApk(context);
						if ((UpdateHelper.versionDialog != null)
								& UpdateHelper.versionDialog.isShowing())
							UpdateHelper.versionDialog.dismiss();
					}
				} else {
					UpdateHelper.userCancelled = false;
					UpdateHelper.startDownload(handler);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
