/*
 * Passes every touch on the gallery to the activity's gestureDetector and returns whether the
 * detector consumed the event.
 */
package com.m1905.gyt.activity;

import android.view.MotionEvent;
import android.view.View;

class ShowGalleryTouchListener implements View.OnTouchListener {
    final ShowGalleryAct showGalleryAct;

    ShowGalleryTouchListener(ShowGalleryAct activity) {
        this.showGalleryAct = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return this.showGalleryAct.gestureDetector.onTouchEvent(event);
    }
}
