/*
 * Turns PushDetailAct's load outcomes into view changes on the thread that created it, leaving
 * netError true only after a failed load. Failure shows the error layout with a
 * PushDetailReloadListener and disables the title-bar refresh button; success calls showContent,
 * and what 0 copies lastMessage into the countdown view.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

class PushDetailHandler extends Handler {
	
	final PushDetailAct activity;
	
	PushDetailHandler(PushDetailAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			activity.netError = true;
			activity.findViewById(R.id.llLoading).setVisibility(View.GONE);
			activity.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(false);
			activity.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new PushDetailReloadListener(this));
		} else if (msg.what == 1) {
		    activity.netError = false;
			try {
				activity.showContent();
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from showContent shows the crash dialog and returns without
				// super.handleMessage.
				AppUtil.showCrashDialogWithRestart(activity, false);
				return;
			}
		} else if (msg.what == 0) {
		    activity.countdownTimeView.setText(activity.lastMessage);
		}
		super.handleMessage(msg);
	}

}
