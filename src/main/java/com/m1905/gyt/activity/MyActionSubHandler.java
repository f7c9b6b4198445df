/*
 * Applies MyActionSubLoader's outcomes to MyActionSubAct on the thread that created it, leaving
 * needsRefresh true only after a failed load. Failure hides the loading view and both bars and
 * shows the error layout with a MyActionSubRetryListener; success runs refresh finishing, image
 * preloading and data binding in that order.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

class MyActionSubHandler extends Handler {
	
	final MyActionSubAct activity;
	
	MyActionSubHandler(MyActionSubAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
		    activity.needsRefresh = true;
			activity.findViewById(R.id.llLoading).setVisibility(View.GONE);
            activity.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.gyt_action_titlebar).setVisibility(View.GONE);
            activity.findViewById(R.id.gyt_action_contentbar_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new MyActionSubRetryListener(this));
		} else if (msg.what == 1) {
		    activity.needsRefresh = false;
		    try {
	            // Only loadMode 0 ends a refresh here; other modes go straight to preloading and
	            // binding.
	            if (activity.loadMode == 0) activity.finishRefresh();
                activity.preloadImages();
	            activity.onDataLoaded();
	        } catch (Exception e) {
				e.printStackTrace();
	            // A failure in any of the three steps shows the crash dialog and skips
	            // super.handleMessage.
	            AppUtil.showCrashDialogWithRestart(activity, true);
				return;
	        }
		}
		super.handleMessage(msg);
	}
	
}
