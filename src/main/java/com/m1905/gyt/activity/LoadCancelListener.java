package com.m1905.gyt.activity;

import android.view.View;

/**
 * Closes the dialog, cancels loading and finishes the activity.
 */
class LoadCancelListener implements View.OnClickListener {
	final StartLoadTask task;

	LoadCancelListener(StartLoadTask loadTask) {
		this.task = loadTask;
	}

	@Override
	public void onClick(View view) {
		// The field is cleared only when the dialog was showing. onCancelled runs before the
		// activity finishes.
		if (this.task.startAct.dialog.isShowing()) {
			this.task.startAct.dialog.cancel();
			this.task.startAct.dialog = null;
		}

		this.task.onCancelled();
		this.task.startAct.finish();
	}
}
