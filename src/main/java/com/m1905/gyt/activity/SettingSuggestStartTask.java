/*
 * Starts the feedback screen's loading animation from a timer thread by posting the start call to
 * the UI thread.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

class SettingSuggestStartTask extends TimerTask {
    final SettingSuggestAct settingSuggestAct;

    SettingSuggestStartTask(SettingSuggestAct activity) {
        this.settingSuggestAct = activity;
    }

    public void run() {
        this.settingSuggestAct.runOnUiThread(new Runnable() {
            public void run() {
                settingSuggestAct.loadingAnim.start();
            }
        });
    }
}
