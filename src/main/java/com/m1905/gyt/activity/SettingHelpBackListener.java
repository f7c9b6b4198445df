/*
 * Closes the help screen by finishing its activity when the back control is clicked.
 */
package com.m1905.gyt.activity;

import android.view.View;

class SettingHelpBackListener implements View.OnClickListener {
    final SettingHelpAct settingHelpAct;

    SettingHelpBackListener(SettingHelpAct activity) {
        this.settingHelpAct = activity;
    }

    public void onClick(View v) {
        this.settingHelpAct.finish();
    }
}
