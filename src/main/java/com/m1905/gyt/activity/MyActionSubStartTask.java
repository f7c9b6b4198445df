package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * Starts the loading animation on the UI thread when the Timer fires.
 */
class MyActionSubStartTask extends TimerTask {

    final MyActionSubAct activity;
    
    MyActionSubStartTask(MyActionSubAct activity) {
        this.activity = activity;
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
