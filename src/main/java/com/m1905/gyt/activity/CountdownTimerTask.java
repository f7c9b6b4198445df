/*
 * Counts down to the end of an action and shows the time left. The constructor turns the action's
 * end time and the server's time into milliseconds and stores the gap between them. Each run
 * splits that gap into days, hours and minutes, writes the text into the activity's countdownText,
 * takes one minute off, and asks the activity's loadHandler to redraw. The server's time is used
 * instead of the device clock, so the result does not depend on the phone's clock being set right.
 */
package com.m1905.gyt.activity;

import java.util.Date;
import java.util.TimerTask;

/**
 * A task for controlling the countdown of activity end.
 *
 */
class CountdownTimerTask extends TimerTask {
    final ActionDetailAct activity;
    long days;
    long endTime;
    long hours;
    long minutes;
    long nowTime;
    long remaining;

    public CountdownTimerTask(ActionDetailAct act) {
        activity = act;
        // times are given in seconds; the end is the last second of the end day
        String endTimeStr = act.actionInfo.getEndTime() + "000";
        String nowTimeStr = act.actionInfo.getServerTime() + "000";
        // Worked example: an end of 1000 s becomes 1000000 + 86400000 − 1000 = 87399000 ms.
        Long endMillis = Long.parseLong(endTimeStr) + 86400000L - 1000L;
        Long nowMillis = Long.parseLong(nowTimeStr);
        Date endDate = new Date(endMillis.longValue());
        Date nowDate = new Date(nowMillis.longValue());
        // Passing the value through Date and back leaves it unchanged.
        endTime = endDate.getTime();
        nowTime = nowDate.getTime();
        remaining = endTime - nowTime;
    }

    @Override
    public void run() {
        if (remaining <= 0L)
            cancel();
        // Worked example: remaining 90061000 ms is 90061 s, so days = 1, hours = (90061 − 86400) /
        // 3600 = 1 and minutes = (90061 − 86400 − 3600) / 60 = 1. Any seconds are dropped.
        days = ((remaining / 1000L) / 86400L);
        hours = (remaining / 1000L - days * 3600L * 24L) / 3600L;
        minutes = (remaining / 1000L - days * 3600L * 24L - hours * 3600L) / 60L;
        activity.countdownText = (new StringBuilder(String.valueOf(days))).append("天").append(hours).append("小时").append(minutes).append("分钟").toString();
        // Each run takes exactly one minute off, however often the task is scheduled.
        remaining = remaining - 60000L;
        activity.loadHandler.sendEmptyMessage(0);
    }
}
