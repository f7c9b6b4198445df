/*
 * Retries the about page load by hiding the network error view and calling loadInfo on the
 * activity reached through the handler.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

class SettingAboutRetryListener implements View.OnClickListener {
    final SettingAboutHandler handler;

    SettingAboutRetryListener(SettingAboutHandler aboutHandler) {
        this.handler = aboutHandler;
    }

    public void onClick(View v) {
        this.handler.settingAboutAct.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        this.handler.settingAboutAct.loadInfo();
    }
}
