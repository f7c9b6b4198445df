/*
 * Crash restart handler that finishes the activity it was built with and then starts StartAct from
 * it; the Context must be an Activity.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.m1905.gyt.activity.StartAct;

final class RestartListener implements DialogInterface.OnClickListener {
    final boolean isRestart;

    final Context activity;

    RestartListener(boolean isRestart, Context activity) {
        this.isRestart = isRestart;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!this.isRestart) {
            ((Activity) activity).finish();
        } else {
            ((Activity) activity).finish();
        }
        // StartAct is launched after finish(), which only marks the activity to close, so
        // startActivity still runs.
        Activity act = (Activity) this.activity;
        act.startActivity(new Intent(activity, StartAct.class));
    }
}
