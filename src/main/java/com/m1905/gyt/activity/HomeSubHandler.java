/*
 * Applies home list load results on the UI thread. Message −1 marks a reload as needed and swaps
 * the content for the network error screen with a retry button. Message 1 clears that flag and
 * then updates the list, stopping any pull-to-refresh first.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

/**
 * UI updater for action list loading.
 *
 */
class HomeSubHandler extends Handler {
    final HomeSubAct activity;

    HomeSubHandler(HomeSubAct act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {  //network error occurred
            // needReload stays true until a later message 1 clears it.
            activity.needReload = true;
            activity.findViewById(R.id.llLoading).setVisibility(View.GONE);
            activity.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.gyt_home_contentbar_rl).setVisibility(View.GONE);
            // A new retry listener is installed on each error and replaces the one before it.
            activity.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new HomeRefreshClickListener(this));
        } else if (msg.what == 1) {
            activity.needReload = false;
            try {
                // Only load mode 0 has a refresh in progress to stop.
                if (activity.loadMode == 0)
                    activity.stopRefreshing();
                activity.pauseBriefly();
                // updateList runs after pauseBriefly, so the list is redrawn after that pause.
                activity.updateList();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showCrashDialogWithRestart(activity, true);
                // Returning skips super.handleMessage once the crash dialog is shown.
                return;
            }
        }
        super.handleMessage(msg);
    }
}
