/*
 * Cancels SettingSubAct's versionDialog when the view this listener is attached to is clicked.
 */
package com.m1905.gyt.activity;

import android.view.View;

class SettingSubCancelListener implements View.OnClickListener {
    final SettingSubAct settingSubAct;

    SettingSubCancelListener(SettingSubAct activity) {
        this.settingSubAct = activity;
    }

    public void onClick(View v) {
        this.settingSubAct.versionDialog.cancel();
    }
}
