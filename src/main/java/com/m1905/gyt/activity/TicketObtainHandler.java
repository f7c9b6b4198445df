/*
 * Shows ticket request results on the UI thread. Message −1 shows the network error. Message 0
 * calls showResult, and a crash dialog appears if that throws.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;

import com.m1905.gyt.util.AppUtil;

/**
 * UI updater for ticket requesting.
 *
 */
class TicketObtainHandler extends Handler {
    final TicketObtainAct activity;

    TicketObtainHandler(TicketObtainAct act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == -1) { //network error occurred
            AppUtil.showNetworkError(activity);
        } else if(msg.what == 0) {
            try {
                activity.showResult();
            } catch(Exception e) {
                e.printStackTrace();
                // This uses the crash dialog without restart.
                AppUtil.showCrashDialog(activity);
                // Returning skips super.handleMessage after the crash dialog.
                return;
            }
        }
        super.handleMessage(msg);
    }
}
