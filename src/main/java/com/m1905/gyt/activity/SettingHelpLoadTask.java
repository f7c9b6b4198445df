/*
 * Fetches the help entries through SettingService into the help screen's helpItems and signals its
 * handler with 0 on success.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.service.SettingService;

import java.util.ArrayList;

class SettingHelpLoadTask implements Runnable {
    final SettingHelpAct settingHelpAct;

    SettingHelpLoadTask(SettingHelpAct activity) {
        this.settingHelpAct = activity;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        AppManager.dataClient = SettingService.getInstance(this.settingHelpAct).fetchHelp();
        // A missing response or an HTTP code other than 200 sends -1.
        if (AppManager.dataClient == null || AppManager.dataClient.getCode() != 200) {
            this.settingHelpAct.handler.sendEmptyMessage(-1);
            return;
        }
        if (AppManager.dataClient.getResult() == 0) {
            this.settingHelpAct.helpItems = (ArrayList) AppManager.dataClient.getData();
        } else {
            Log.v("SettingHelpAct", "error!");
            // Unlike the about and suggestion loaders, a non-zero result is also treated as a
            // failure, so the error view and retry appear.
            this.settingHelpAct.handler.sendEmptyMessage(-1);
            return;
        }
        this.settingHelpAct.handler.sendEmptyMessage(0);
    }
}
