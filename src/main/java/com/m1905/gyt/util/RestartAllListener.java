/*
 * Crash restart handler: it finishes its own activity and the two activities held in static
 * fields, then launches StartAct through the same context. The Context must be an Activity.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.m1905.gyt.activity.ActionDetailAct;
import com.m1905.gyt.activity.MainTabAct;
import com.m1905.gyt.activity.StartAct;

final class RestartAllListener implements DialogInterface.OnClickListener {
    final Context context;

    RestartAllListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((Activity) this.context).finish();
        ActionDetailAct.instance.finish();
		MainTabAct.activity.finish();
		
        // finish() only marks the activity to close, so it can still start StartAct afterwards.
        Activity act = (Activity) context;
        act.startActivity(new Intent(context, StartAct.class));
    }
}
