/*
 * Starts the current action page's loading animation on the UI thread when the timer fires.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * A task for controlling the loading process.
 *
 */
class CurrentSubTimerTask extends TimerTask {
	final CurrentSubAct activity;

	CurrentSubTimerTask(CurrentSubAct act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.loadingAnim.start();
			}
		});
	}
}
