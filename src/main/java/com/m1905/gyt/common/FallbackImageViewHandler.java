/*
 * Handler that puts a fetched bitmap, carried in the message's obj, into an ImageView, or on a
 * null obj sets the default resource as the view's background instead, logging either case.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

final class FallbackImageViewHandler extends Handler {

    final ImageView imageView;
    final int defaultResId;

    FallbackImageViewHandler(ImageView view, int defaultResId) {
        this.imageView = view;
        this.defaultResId = defaultResId;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.obj == null) {
            Log.v("error", "net img error!");
            imageView.setBackgroundResource(this.defaultResId);
        } else {
            Log.v("ImageHelper", "get image from net");
            imageView.setImageBitmap((Bitmap) msg.obj);
        }
    }

}
