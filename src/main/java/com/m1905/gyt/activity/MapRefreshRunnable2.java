package com.m1905.gyt.activity;

import android.os.Message;

class MapRefreshRunnable2 implements Runnable {
    final MapSubAct activity;

    MapRefreshRunnable2(MapSubAct act) {
        activity = act;
    }

    @Override
    public void run() {
        // Only posts message 1 to myHandler; the work happens when the message is handled.
        activity.myHandler.sendMessage(Message.obtain(activity.myHandler, 1));
    }
}
