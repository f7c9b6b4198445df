/*
 * Starts downloading the AppInfo bound at construction when its view is clicked, handing it to the
 * activity's startDownload.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.model.AppInfo;

class SettingAppItemListener implements View.OnClickListener {
    final AppInfo item;
    final SettingAppAct settingAppAct;

    SettingAppItemListener(SettingAppAct activity, AppInfo appInfo) {
        this.settingAppAct = activity;
        this.item = appInfo;
    }

    public void onClick(View v) {
        this.settingAppAct.startDownload(this.item);
    }
}
