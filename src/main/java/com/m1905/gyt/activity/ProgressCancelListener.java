package com.m1905.gyt.activity;

import android.view.View;

/**
 * Closes the dialog and publishes a progress value of 30.
 */
class ProgressCancelListener implements View.OnClickListener {
	final StartLoadTask task;

	ProgressCancelListener(StartLoadTask loadTask) {
		this.task = loadTask;
	}

	/**
	 * Cancels the dialog first, so the progress value of 30 is published only after it has closed.
	 */
	@Override
	public void onClick(View view) {
		this.task.startAct.loadingDialog.cancel();
		this.task.onProgressUpdate(30);
	}
}
