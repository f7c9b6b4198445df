package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;

/**
 * Retry from the error layout. It restores the refresh button and loading view, then reruns the
 * activity itself.
 */
class PushDetailReloadListener implements View.OnClickListener {

	final PushDetailHandler handler;
	
    PushDetailReloadListener(PushDetailHandler handler) {
		this.handler = handler;
	}
	
    @Override
	public void onClick(View v) {
		handler.activity.findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
		handler.activity.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		handler.activity.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
		// The activity is the Runnable here; it is queued on the shared executor.
		AppManager.singleThreadExecutor.execute(handler.activity);
	}

}
