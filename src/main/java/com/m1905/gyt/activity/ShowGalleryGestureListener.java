/*
 * Closes the gallery screen on a single tap. Every other gesture is left unhandled and reported as
 * not consumed.
 */
package com.m1905.gyt.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ShowGalleryGestureListener implements GestureDetector.OnGestureListener {
    final ShowGalleryAct showGalleryAct;

    ShowGalleryGestureListener(ShowGalleryAct activity) {
        this.showGalleryAct = activity;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * Returning true marks the tap as consumed once finish has been requested.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        this.showGalleryAct.finish();
        return true;
    }
}
