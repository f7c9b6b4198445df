/*
 * Receives a decoded bitmap together with the URL it was loaded from.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapLoaded(Bitmap result, String url);
}
