/*
 * Fetches the about text through SettingService and reports to the about screen's handler. It
 * sends -1 when there is no response or the code is not 200, and 0 otherwise.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.service.SettingService;

class SettingAboutLoadTask implements Runnable {
    final SettingAboutAct settingAboutAct;

    SettingAboutLoadTask(SettingAboutAct activity) {
        this.settingAboutAct = activity;
    }

    public void run() {
        // The response lands in the static AppManager.dataClient, which the other load tasks here
        // also overwrite.
        AppManager.dataClient = SettingService.getInstance(this.settingAboutAct).fetchAbout();
        if (AppManager.dataClient == null || AppManager.dataClient.getCode() != 200) {
            this.settingAboutAct.handler.sendEmptyMessage(-1);
            return;
        }
        if (AppManager.dataClient.getResult() == 0) {
            this.settingAboutAct.aboutInfo = (String) AppManager.dataClient.getData();
        } else {
            // A non-zero result still sends 0, so showInfo runs with the aboutInfo already held.
            Log.v("SettingAboutAct", "error!");
        }
        this.settingAboutAct.handler.sendEmptyMessage(0);
    }
}
