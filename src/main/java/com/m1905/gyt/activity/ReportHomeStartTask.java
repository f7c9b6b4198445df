/*
 * Starts the report home loading animation from a timer thread. TimerTask.run executes on the
 * Timer's own thread, so the start is posted to the UI thread.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

class ReportHomeStartTask extends TimerTask {
    final ReportHomeAct reportHomeAct;

    ReportHomeStartTask(ReportHomeAct activity) {
        this.reportHomeAct = activity;
    }

    @Override
    public void run() {
        this.reportHomeAct.runOnUiThread(new Runnable() {
            public void run() {
                reportHomeAct.loadingAnimation.start();
            }
        });
    }
}
