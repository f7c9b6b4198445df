/*
 * Retries the help load by hiding the network error view and calling loadHelp on the activity
 * reached through the handler.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

class SettingHelpRetryListener implements View.OnClickListener {
    final SettingHelpHandler handler;

    SettingHelpRetryListener(SettingHelpHandler helpHandler) {
        this.handler = helpHandler;
    }

    public void onClick(View v) {
        this.handler.settingHelpAct.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        this.handler.settingHelpAct.loadHelp();
    }
}
