/*
 * Confirm handler for the first-time mobile-network playback prompt. Clearing AppManager.firstRun
 * stops AppUtil.playVideoIfAllowed from asking again, and then playback starts.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.m1905.gyt.common.AppManager;

final class PlayVideoListener implements DialogInterface.OnClickListener {
    final Activity activity;

    final String videoUrl;

    PlayVideoListener(Activity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppManager.firstRun = false;
        AppUtil.startVideoPlay(activity, videoUrl);
    }
}
