/*
 * Applies download messages to the update dialog on the thread whose looper it was created on.
 * Message 0 marks the start, 1 shows arg1 as a percentage, 2 installs the finished apk and closes
 * the dialog, and 3 reports failure.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m1905.gyt.R;

final class DownloadHandler extends Handler {
	final TextView statusText;
	final ProgressBar progressBar;
	final Context context;

	DownloadHandler(TextView s, ProgressBar pb, Context context) {
		statusText = s;
		progressBar = pb;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			UpdateHelper.downloading = true;
			statusText.setText("准备下载");
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 1:
			statusText.setText(context.getString(R.string.downloading_now_label) + ":" + msg.arg1 + "%");
			progressBar.setProgress(msg.arg1);
			break;
		case 2:
			// Setting idle before installApk means a later confirm click installs the file instead
			// of restarting the download.
			UpdateHelper.idle = true;
			UpdateHelper.downloading = false;
			statusText.setText("下载完成");
			UpdateHelper.installApk(context);
			if ((UpdateHelper.versionDialog != null) && UpdateHelper.versionDialog.isShowing())
				UpdateHelper.versionDialog.dismiss();
			break;
		case 3:
			UpdateHelper.downloading = false;
			statusText.setText("下载失败");
			break;
		}
	}
}
