package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * Starts the loading animation from the Timer's thread.
 */
class MyActionSubStartTask extends TimerTask {

    final MyActionSubAct activity;
    
    MyActionSubStartTask(MyActionSubAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.loadingAnimation.start();
    }

}
