/*
 * Callbacks to hide, show or snap back to the top, none taking arguments.
 */
package com.m1905.gyt.activity;

public interface ScrollVisibilityListener {

    public void onHide();
    public void onShow();
    public void onSnapToTop();
    
}
