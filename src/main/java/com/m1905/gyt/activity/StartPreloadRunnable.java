/*
 * Fetches share information and then initializes ConfigParser, in that order, on whichever thread
 * runs it.
 */
package com.m1905.gyt.activity;

import com.m1905.gyt.common.ConfigParser;
import com.m1905.gyt.common.ShareInfoHelper;

class StartPreloadRunnable implements Runnable {
    final StartAct startAct;

    StartPreloadRunnable(StartAct activity) {
        this.startAct = activity;
    }

    public void run() {
        ShareInfoHelper.fetchShareInfo();
        ConfigParser.init();
    }
}
