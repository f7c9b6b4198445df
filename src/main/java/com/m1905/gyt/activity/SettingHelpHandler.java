/*
 * Applies the help list load outcome on the UI thread. Message -1 sets loadFailed, swaps the list
 * for the network error view and wires its refresh button to a retry; message 0 clears the flag
 * and shows the list.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

class SettingHelpHandler extends Handler {
    final SettingHelpAct settingHelpAct;

    SettingHelpHandler(SettingHelpAct activity) {
        this.settingHelpAct = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            this.settingHelpAct.loadFailed = true;
            this.settingHelpAct.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            this.settingHelpAct.findViewById(R.id.gyt_setting_help_lv).setVisibility(View.GONE);
            this.settingHelpAct.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new SettingHelpRetryListener(this));
        } else if (msg.what == 0) {
            this.settingHelpAct.loadFailed = false;
            try {
                this.settingHelpAct.showList();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure inside showList shows the crash dialog and returns without calling
                // super.handleMessage.
                AppUtil.showCrashDialogWithRestart(this.settingHelpAct, false);
                return;
            }
        }
        super.handleMessage(msg);
    }
}
