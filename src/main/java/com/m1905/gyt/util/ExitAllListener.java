/*
 * Dialog button handler that finishes its own activity and then the activities held in
 * ActionDetailAct.instance and MainTabAct.activity. Both static fields are used directly, so they
 * must be set.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.m1905.gyt.activity.ActionDetailAct;
import com.m1905.gyt.activity.MainTabAct;

final class ExitAllListener implements DialogInterface.OnClickListener {
	final Context context;

	ExitAllListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		((Activity) this.context).finish();
		ActionDetailAct.instance.finish();
		MainTabAct.activity.finish();
	}
}
