/*
 * Callback pair for a pull moving in or out; neither method takes arguments.
 */
package com.m1905.gyt.activity;

public interface PullListener {

    public void onPullIn();
    public void onPullOut();
    
}
