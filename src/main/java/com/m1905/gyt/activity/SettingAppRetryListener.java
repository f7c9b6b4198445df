/*
 * Retries the app list load by hiding the network error view. It then submits the activity itself,
 * which is a Runnable, to AppManager.singleThreadExecutor.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;

class SettingAppRetryListener implements View.OnClickListener {
    final SettingAppHandler handler;

    SettingAppRetryListener(SettingAppHandler appHandler) {
        this.handler = appHandler;
    }

    public void onClick(View v) {
        this.handler.settingAppAct.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        AppManager.singleThreadExecutor.execute(this.handler.settingAppAct);
    }
}
