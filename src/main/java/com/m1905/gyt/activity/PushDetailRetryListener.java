/*
 * Retry click built straight from PushDetailAct: re-enables the title-bar refresh button that the
 * failure path disables, brings back the loading view, hides the error layout and calls loadData.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

class PushDetailRetryListener implements View.OnClickListener {

	final PushDetailAct activity;
	
    PushDetailRetryListener(PushDetailAct activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.gyt_home_titlebar_refresh_btn).setClickable(true);
        activity.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
        activity.loadData();
    }

}
