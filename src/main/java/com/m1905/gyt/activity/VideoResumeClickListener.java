/*
 * Resumes video playback from a dialog button. It starts the video view again and clears the
 * paused flag, along with the stopped flag if that was set.
 */
package com.m1905.gyt.activity;

import android.content.DialogInterface;

/**
 * Listener to resume the video playing.
 */
class VideoResumeClickListener implements DialogInterface.OnClickListener {
	final VideoPlayActivity activity;

	VideoResumeClickListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		activity.videoView.start();
		activity.pausedFlag = false;
		if (activity.stoppedFlag) {
			activity.stoppedFlag = false;
		}
	}
}
