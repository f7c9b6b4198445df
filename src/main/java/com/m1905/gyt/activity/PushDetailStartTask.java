package com.m1905.gyt.activity;

import java.util.TimerTask;

/**
 * Starts the loading animation on the UI thread, from the Timer's thread.
 */
class PushDetailStartTask extends TimerTask {

	final PushDetailAct activity;
	
    PushDetailStartTask(PushDetailAct activity) {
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
