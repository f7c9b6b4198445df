/*
 * Plays the video for a tapped cover image. The image's Integer tag chooses which entry of the
 * activity's videoTitles is passed to AppUtil.playVideoIfAllowed.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.widget.ImageView;

import com.m1905.gyt.util.AppUtil;

/**
 * Listener for the video cover.
 *
 */
class MovieImageClickListener implements View.OnClickListener {
    final MovieInfoAct activity;
    final ImageView view;
    int index;

    MovieImageClickListener(MovieInfoAct act, ImageView imageview) {
        activity = act;
        view = imageview;
        // The tag is read once, when the listener is built. It must be an Integer, and a later
        // change to the tag has no effect here.
        index = ((Integer) view.getTag()).intValue();
    }

    @Override
    public void onClick(View v) {
        AppUtil.playVideoIfAllowed(activity, activity.videoTitles[index]);
    }
}
