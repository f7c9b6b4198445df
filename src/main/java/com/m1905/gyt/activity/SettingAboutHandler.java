/*
 * Applies the outcome of the about page load on the UI thread. Message -1 switches to the network
 * error view with a retry button; message 0 shows the loaded text.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

class SettingAboutHandler extends Handler {
    final SettingAboutAct settingAboutAct;

    SettingAboutHandler(SettingAboutAct activity) {
        this.settingAboutAct = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            // needReload is set on failure and cleared on message 0.
            this.settingAboutAct.needReload = true;
            this.settingAboutAct.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            this.settingAboutAct.findViewById(R.id.gyt_setting_about_info).setVisibility(View.GONE);
            this.settingAboutAct.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new SettingAboutRetryListener(this));
        } else if (msg.what == 0) {
            this.settingAboutAct.needReload = false;
            try {
                this.settingAboutAct.showInfo();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while rendering shows the crash dialog and returns before
                // super.handleMessage.
                AppUtil.showCrashDialogWithRestart(this.settingAboutAct, false);
                return;
            }
        }
        super.handleMessage(msg);
    }
}
