/*
 * Mirrors a settings switch into the shared static AppManager.pushWin flag on every change, so
 * code reading that field sees the current choice at once without a reference to the screen.
 */
package com.m1905.gyt.activity;

import com.m1905.gyt.adapter.SwitchListener;
import com.m1905.gyt.common.AppManager;

class SettingSubWinSwitchListener implements SwitchListener {
    final SettingSubAct settingSubAct;

    SettingSubWinSwitchListener(SettingSubAct activity) {
        this.settingSubAct = activity;
    }

    /**
     * Stores the switch state in AppManager.pushWin: 1 for on, 0 for off.
     */
    public void onStateChanged(boolean status) {
        if (status) {
            AppManager.pushWin = 1;
        } else {
            AppManager.pushWin = 0;
        }
    }
}
