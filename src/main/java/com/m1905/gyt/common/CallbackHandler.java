/*
 * Runs callback delivery on the handler's thread: handleMessage casts the message object to a
 * Bitmap, which may be null, and passes it with the stored URL.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    final CallbackImageLoader loader;
    final BitmapCallback callback;
    final String url;

    CallbackHandler(CallbackImageLoader loader, BitmapCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onBitmapLoaded((Bitmap)msg.obj, url);
    }

}
