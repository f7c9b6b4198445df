/*
 * Dialog button handler that finishes only the activity it was built with; the Context must be an
 * Activity.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitProgramListener implements DialogInterface.OnClickListener {
    final Context activity;

    ExitProgramListener(Context activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((Activity) this.activity).finish();
    }
}
