/*
 * Runs when the exit dialog is confirmed. It optionally clears the app cache, runs AppManager's
 * exit steps, then starts or stops push depending on the user's push setting. Last, it resets
 * UpdateHelper and finishes the main tab activity.
 */
package com.m1905.gyt.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.push.PushPrefs;
import com.m1905.gyt.push.PushRequester;

/**
 * Exit dialog listener for the main tab activity.
 */
class MainExitDialogListener implements DialogInterface.OnClickListener {
	final MainTabAct activity;
	final CheckBox checkBox;

	MainExitDialogListener(MainTabAct maintabact, CheckBox checkbox) {
		activity = maintabact;
		checkBox = checkbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppManager appmanager = AppManager.getInstance();
		if (appmanager != null) {
			// The checkbox in the dialog decides whether the cache is cleared before exit.
			if (checkBox.isChecked()) {
				appmanager.clearCache();
			}
			appmanager.onExit();
		}

		if (PushPrefs.getInstance(activity).isPushEnabled()) {
			// The stored deviceID key acts as a guard. Both device registrations run only while
			// the key is missing, and saving it first means later exits skip them.
			if (!AppManager.alarmSp.contains("deviceID")) {
				AppManager.alarmEditor.putString("deviceID", AppManager.deviceInfo.getDeviceId());
				AppManager.alarmEditor.commit();
				PushRequester.getInstance(activity).registerNewDevice();
				PushRequester.getInstance(activity).registerWinDevice();
			}
			PushPrefs.getInstance(activity).restartServiceIfNeeded();
		} else {
			// Push turned off stops the service instead of restarting it.
			PushPrefs.getInstance(activity).stopPushService();
		}

		UpdateHelper.reset();
		activity.finish();
	}
}
