package com.m1905.gyt.activity;

import android.os.Message;

class MapFirstFixRunnable implements Runnable {
    final MapRetryClickListener task;

    MapFirstFixRunnable(MapRetryClickListener maplistener) {
        task = maplistener;
    }

    @Override
    public void run() {
        // Runs once the new overlay has its first fix, so message 1 finds a location.
        task.handler.activity.myHandler.sendMessage(Message.obtain(task.handler.activity.myHandler, 1));
    }
}
