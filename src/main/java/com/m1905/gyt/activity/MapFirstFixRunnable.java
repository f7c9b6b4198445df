/*
 * Asks the map activity's handler for a location update once the location overlay has its first
 * fix. It reaches the handler through the retry listener's MapSubHandler.
 */
package com.m1905.gyt.activity;

import android.os.Message;

class MapFirstFixRunnable implements Runnable {
    final MapRetryClickListener listener;

    MapFirstFixRunnable(MapRetryClickListener maplistener) {
        listener = maplistener;
    }

    @Override
    public void run() {
        listener.handler.activity.myHandler.sendMessage(Message.obtain(listener.handler.activity.myHandler, MapSubAct.MSG_GET_LOCATION));
    }
}
