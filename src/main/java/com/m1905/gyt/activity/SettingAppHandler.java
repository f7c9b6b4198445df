/*
 * Applies the app list load outcome on the UI thread. Message -1 sets loadFailed, shows the error
 * view, hides the list scroll view and attaches a retry listener; message 1 clears the flag and
 * shows the content.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

class SettingAppHandler extends Handler {
    final SettingAppAct settingAppAct;

    SettingAppHandler(SettingAppAct activity) {
        this.settingAppAct = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            this.settingAppAct.loadFailed = true;
            this.settingAppAct.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            this.settingAppAct.findViewById(R.id.gyt_setting_app_sv).setVisibility(View.GONE);
            // Each failure installs a new listener, which replaces any earlier one on the refresh
            // button.
            this.settingAppAct.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new SettingAppRetryListener(this));
        } else if (msg.what == 1) {
            this.settingAppAct.loadFailed = false;
            try {
                this.settingAppAct.showContent();
            } catch (Exception e) {
                e.printStackTrace();
                // On a rendering exception the crash dialog appears and super.handleMessage is
                // skipped.
                AppUtil.showCrashDialogWithRestart(this.settingAppAct, false);
                return;
            }
        }
        super.handleMessage(msg);
    }
}
