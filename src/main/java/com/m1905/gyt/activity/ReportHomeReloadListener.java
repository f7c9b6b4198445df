/*
 * Retries a failed action detail load. It re-enables the title bar refresh button, shows the
 * loading view, hides the error view and resubmits the load.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;

class ReportHomeReloadListener implements View.OnClickListener {
    final ActionDetailHandler handler;

    ReportHomeReloadListener(ActionDetailHandler actionDetailHandler) {
        this.handler = actionDetailHandler;
    }

    public void onClick(View v) {
        this.handler.actionDetail.findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
        this.handler.actionDetail.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
        this.handler.actionDetail.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        // actionDetail itself is passed as the Runnable that runs the load again.
        AppManager.singleThreadExecutor.execute(this.handler.actionDetail);
    }
}
