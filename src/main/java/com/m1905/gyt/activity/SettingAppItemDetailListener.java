package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.model.AppInfo;

class SettingAppItemDetailListener implements View.OnClickListener {
    final AppInfo item;
    final SettingAppAct settingAppAct;

    SettingAppItemDetailListener(SettingAppAct activity, AppInfo appInfo) {
        this.settingAppAct = activity;
        this.item = appInfo;
    }

    /**
     * Same action as the row listener: downloads the AppInfo bound to this listener.
     */
    public void onClick(View v) {
        this.settingAppAct.startDownload(this.item);
    }
}
