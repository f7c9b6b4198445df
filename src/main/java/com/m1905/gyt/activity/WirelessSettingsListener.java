/*
 * Opens the system wireless settings from the start-up screen. If no activity can handle that
 * intent, it shows a short toast instead.
 */
package com.m1905.gyt.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

/**
 * Listener to start wireless settings.
 */
class WirelessSettingsListener implements View.OnClickListener {
	final StartLoadTask task;

	WirelessSettingsListener(StartLoadTask loadTask) {
		this.task = loadTask;
	}

	@Override
	public void onClick(View view) {
		try {
			this.task.startAct.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this.task.startAct, "无法打开网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
}
