/*
 * Dialog button handler that finishes its activity only when it is embedded in a parent activity;
 * a top-level activity stays open.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishIfChildListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishIfChildListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.isChild()) {
            this.activity.finish();
        }
    }
}
