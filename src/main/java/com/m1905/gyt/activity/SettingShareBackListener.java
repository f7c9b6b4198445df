/*
 * Closes the share settings screen by finishing its activity when the back control is clicked.
 */
package com.m1905.gyt.activity;

import android.view.View;

class SettingShareBackListener implements View.OnClickListener {
    final SettingShareAct settingShareAct;

    SettingShareBackListener(SettingShareAct activity) {
        this.settingShareAct = activity;
    }

    public void onClick(View v) {
        this.settingShareAct.finish();
    }
}
