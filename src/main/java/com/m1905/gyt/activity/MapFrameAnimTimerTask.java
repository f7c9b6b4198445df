/*
 * Starts the map page's frame animation on the UI thread when its timer fires.
 */
package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * A task for controlling the loading process.
 *
 */
class MapFrameAnimTimerTask extends TimerTask {
    final MapSubAct activity;

    MapFrameAnimTimerTask(MapSubAct act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.frameAnim.start();
            }
        });
    }
}
