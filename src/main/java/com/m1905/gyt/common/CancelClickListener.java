/*
 * Cancel button of the update dialog: stops the download, closes the dialog and deletes an
 * unfinished apk.
 */
package com.m1905.gyt.common;

import android.view.View;

import java.lang.reflect.Field;

final class CancelClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		try {
			UpdateHelper.downloading = false;
			// Sets mShowing back to true, which the confirm button clears, so the dismiss() below
			// takes effect.
			Field mShowing = UpdateHelper.versionDialog.getClass()
					.getSuperclass().getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(UpdateHelper.versionDialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateHelper.versionDialog.dismiss();
		UpdateHelper.userCancelled = true;
		UpdateHelper.deleteDownloadedApk();
	}
}
