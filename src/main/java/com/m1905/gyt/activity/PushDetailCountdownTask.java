/*
 * Counts down from the server time to an action's end and hands the remaining time to the push
 * detail screen as text. Each run formats the span, stores it in lastMessage, takes one minute off
 * and sends message 0 to the activity's handler.
 */
package com.m1905.gyt.activity;

import java.util.Date;
import java.util.TimerTask;

class PushDetailCountdownTask extends TimerTask {
    final PushDetailAct pushDetailAct;
    long remainingMillis;
    long days;
    long hours;
    long minutes;
    long startTime;
    long endTime;

    public PushDetailCountdownTask(PushDetailAct activity) {
        super();
        this.pushDetailAct = activity;
        // Appending "000" turns a seconds string into milliseconds; a non-numeric value makes
        // parseLong throw.
        String endStr = this.pushDetailAct.actionInfo.getEndTime() + "000";
        String startStr = this.pushDetailAct.actionInfo.getServerTime() + "000";
        Long endMillis = Long.parseLong(endStr) + 24 * 3600 * 1000 - 1000;
        Long startMillis = Long.parseLong(startStr);
        this.endTime = new Date(endMillis).getTime();
        this.startTime = new Date(startMillis).getTime();
        this.remainingMillis = endTime - startTime;
    }

    @Override
    public void run() {
        if (this.remainingMillis <= 0) {
            cancel();
        }
        // Example: 90,061,000 ms is 90,061 s, which gives 1 day, then (90,061 − 86,400) / 3600 = 1
        // hour, then 61 / 60 = 1 minute.
        this.days = remainingMillis / 1000 / 86400;
        this.hours = (remainingMillis / 1000 - days * 3600 * 24) / 3600;
        this.minutes = (remainingMillis / 1000 - days * 3600 * 24 - hours * 3600) / 60;
        this.pushDetailAct.lastMessage = days + "天" + hours + "小时" + minutes + "分钟";
        this.remainingMillis -= 60 * 1000;
        this.pushDetailAct.handler.sendEmptyMessage(0);
    }
}
