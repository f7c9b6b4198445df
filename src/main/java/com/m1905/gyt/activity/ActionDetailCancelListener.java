package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.dialog.SimpleDialog;

/**
 * Listener that cancels a dialog of the action detail activity.
 *
 */
class ActionDetailCancelListener implements View.OnClickListener {
    final ActionDetailAct activity;
    final SimpleDialog dialog;

    ActionDetailCancelListener(ActionDetailAct act, SimpleDialog simpleDialog) {
        activity = act;
        dialog = simpleDialog;
    }

    /**
     * Only cancels the dialog; the activity reference is kept but unused here.
     */
    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
