/*
 * Dialog button handler that finishes the activity it was built with; the stored Context must be
 * an Activity, or the cast fails.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener {
    final Context context;

    CloseActivityListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((Activity) this.context).finish();
    }
}
