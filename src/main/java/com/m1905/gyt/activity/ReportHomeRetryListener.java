/*
 * Retries a failed report home load by swapping the error view for the loading view and calling
 * loadData again.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

class ReportHomeRetryListener implements View.OnClickListener {
    final ReportHomeAct reportHomeAct;

    ReportHomeRetryListener(ReportHomeAct activity) {
        this.reportHomeAct = activity;
    }

    public void onClick(View v) {
        this.reportHomeAct.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
        this.reportHomeAct.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        // The views are switched first, so the loading view is visible while loadData runs.
        this.reportHomeAct.loadData();
    }
}
