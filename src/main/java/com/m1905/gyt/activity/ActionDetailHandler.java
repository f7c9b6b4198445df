/*
 * Runs on the Looper of the thread that creates it and turns ActionDetailAct's load outcomes into
 * view changes. It records in needReload whether the last load failed, and on failure wires the
 * error layout's retry button to a ReportHomeReloadListener that reaches the activity through this
 * handler.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

/**
 * Applies load results on the detail screen. what -1 means the load failed, 1 means data ready, 0
 * means countdown text update.
 */
class ActionDetailHandler extends Handler {
	
	final ActionDetailAct actionDetail;
	
	ActionDetailHandler(ActionDetailAct actionDetail) {
		this.actionDetail = actionDetail;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			actionDetail.needReload = true;
			actionDetail.findViewById(R.id.llLoading).setVisibility(View.GONE);
			actionDetail.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
			// The title bar refresh button stays unclickable while the error layout is up.
			actionDetail.findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(false);
			actionDetail.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new ReportHomeReloadListener(this));
		} else if (msg.what == 1) {
			actionDetail.needReload = false;
			try {
				actionDetail.onDataLoaded();
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from onDataLoaded shows the crash dialog and returns before
				// super.handleMessage runs.
				AppUtil.showCrashDialogWithRestart(actionDetail, false);
				return;
			}
		} else if (msg.what == 0) {
			actionDetail.countdownTime.setText(actionDetail.countdownText);
		}
		super.handleMessage(msg);
	}

}
