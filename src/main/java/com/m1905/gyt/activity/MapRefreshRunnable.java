/*
 * Posts MSG_GET_LOCATION to the map activity's handler so it moves to the current location and
 * reloads.
 */
package com.m1905.gyt.activity;

import android.os.Message;

class MapRefreshRunnable implements Runnable {
    final MapSubAct activity;

    MapRefreshRunnable(MapSubAct act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.myHandler.sendMessage(Message.obtain(activity.myHandler, MapSubAct.MSG_GET_LOCATION));
    }
}
