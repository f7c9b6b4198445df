package com.m1905.gyt.activity;

import android.view.View;
import android.widget.ImageView;

import com.m1905.gyt.util.AppUtil;

/**
 * Listener for the video cover.
 */
class MovieImageClickListener2 implements View.OnClickListener {
    final MovieInfoAct activity;
    final ImageView view;
    int i;

    MovieImageClickListener2(MovieInfoAct act, ImageView imageview) {
        activity = act;
        view = imageview;
        // The index is read from the tag once, at construction; later tag changes are not seen. It
        // must be valid for videoTitles.
        i = ((Integer) view.getTag()).intValue();
    }

    @Override
    public void onClick(View view1) {
        AppUtil.playVideoIfAllowed(activity, activity.videoTitles[i]);
    }
}
