/*
 * Reacts to the feedback submission outcome on the UI thread. Message -1 shows a network error and
 * finishes the screen, message 0 shows the submit result, and other codes only reach
 * super.handleMessage.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;

import com.m1905.gyt.util.AppUtil;

class SettingSuggestHandler extends Handler {
    final SettingSuggestAct settingSuggestAct;

    SettingSuggestHandler(SettingSuggestAct activity) {
        this.settingSuggestAct = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            AppUtil.showNetworkErrorWithFinish(this.settingSuggestAct, true);
        } else if (msg.what == 0) {
            this.settingSuggestAct.showSubmitResult();
        }
        super.handleMessage(msg);
    }
}
