/*
 * Handles UI-thread messages for the current action page. Message −1 shows the network error.
 * Message 2 stores the Location carried in obj and loads the map, and a crash dialog with restart
 * is shown if that fails.
 */
package com.m1905.gyt.activity;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.m1905.gyt.util.AppUtil;

/**
 * UI updater for the current action page.
 *
 */
class CurrentSubHandler extends Handler {
	final CurrentSubAct activity;

	CurrentSubHandler(CurrentSubAct currentsubact) {
		activity = currentsubact;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == -1) //network error occurred
		{
			AppUtil.showNetworkError(activity);
		} else if (message.what == 2) {
			// For message 2, obj must hold a Location, or this cast throws before loadMap runs.
			activity.location = (Location) message.obj;
			try {
				activity.loadMap();
			} catch (Exception e) {
				e.printStackTrace();
				AppUtil.showCrashDialogWithRestart(activity, true);
				// Returning here skips super.handleMessage once the crash dialog is up.
				return;
			}
		}
		super.handleMessage(message);
	}
}
