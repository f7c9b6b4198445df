package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

/**
 * Retry from the error layout. It restores the refresh button and loading view, then loads again
 * from the update check.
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
		handler.activity.loadData();
	}

}
