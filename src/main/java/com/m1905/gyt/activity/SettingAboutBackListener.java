/*
 * Closes the about screen by finishing its activity when the back control is clicked.
 */
package com.m1905.gyt.activity;

import android.view.View;

class SettingAboutBackListener implements View.OnClickListener {
    final SettingAboutAct settingAboutAct;

    SettingAboutBackListener(SettingAboutAct activity) {
        this.settingAboutAct = activity;
    }

    public void onClick(View v) {
        this.settingAboutAct.finish();
    }
}
