/*
 * Starts the app list loading animation from a timer thread by posting the start call to the
 * activity's UI thread.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

class SettingAppStartTask extends TimerTask {
    final SettingAppAct settingAppAct;

    SettingAppStartTask(SettingAppAct activity) {
        this.settingAppAct = activity;
    }

    public void run() {
        this.settingAppAct.runOnUiThread(new Runnable() {
            public void run() {
                settingAppAct.loadingAnim.start();
            }
        });
    }
}
