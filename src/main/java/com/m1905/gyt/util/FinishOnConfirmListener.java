/*
 * Dialog button handler that finishes its own activity when finishSelf is true, and otherwise
 * finishes the parent that contains it. The false case therefore expects an embedded activity that
 * has a parent.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    final boolean finishSelf;
    
    final Activity activity;

    FinishOnConfirmListener(boolean finishSelf, Activity activity) {
        this.finishSelf = finishSelf;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.finishSelf) {
            this.activity.finish();
        } else {
            this.activity.getParent().finish();
        }
    }
}
