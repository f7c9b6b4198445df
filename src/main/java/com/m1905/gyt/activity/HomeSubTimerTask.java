/*
 * Starts the home list's loading animation on the UI thread when its timer fires.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * A task for controlling the loading process.
 *
 */
class HomeSubTimerTask extends TimerTask {
    final HomeSubAct activity;

    HomeSubTimerTask(HomeSubAct act) {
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
