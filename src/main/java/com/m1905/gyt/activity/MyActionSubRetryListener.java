/*
 * Retry for MyActionSubAct's error layout: shows the loading view, hides the error layout and
 * calls loadData, leaving the title and content bars as the failure path left them.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

class MyActionSubRetryListener implements View.OnClickListener {
	
	final MyActionSubHandler handler;
	
	MyActionSubRetryListener(MyActionSubHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(final View v) {
		handler.activity.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		handler.activity.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
		handler.activity.loadData();
	}
	
}
