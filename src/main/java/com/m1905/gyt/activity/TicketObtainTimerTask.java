/*
 * Starts the ticket page's loading animation on the UI thread whenever its timer task fires.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * A task for controlling the loading process.
 *
 */
class TicketObtainTimerTask extends TimerTask {
    final TicketObtainAct activity;

    TicketObtainTimerTask(TicketObtainAct act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.loadingAnimation.start();
            }
        });
    }
}
