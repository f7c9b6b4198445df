/*
 * Cancel button of the start-up loading dialog. It closes the dialog if it is showing, cancels the
 * StartLoadTask and finishes the start activity.
 */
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
		if (this.task.startAct.loadingDialog.isShowing()) {
			this.task.startAct.loadingDialog.cancel();
			// The reference is cleared only when the dialog was showing. A dialog that is not
			// showing keeps its reference.
			this.task.startAct.loadingDialog = null;
		}

		this.task.cancel(true);
		this.task.startAct.finish();
	}
}
