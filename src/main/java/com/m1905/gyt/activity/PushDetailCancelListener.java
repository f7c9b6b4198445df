/*
 * Cancels the SimpleDialog it was built with on click, leaving PushDetailAct's state untouched.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.dialog.SimpleDialog;

class PushDetailCancelListener implements View.OnClickListener {
    
    final PushDetailAct activity;
    final SimpleDialog dialog;
    
    PushDetailCancelListener(PushDetailAct activity, SimpleDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
