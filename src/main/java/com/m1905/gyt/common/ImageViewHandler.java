/*
 * Sets the bitmap carried in a message on the target view, on the handler's thread, and ignores
 * messages whose obj is null, which download tasks send after a failure.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageViewHandler extends Handler {
	final ImageView imageView;

	ImageViewHandler(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.obj != null) {
			imageView.setImageBitmap((Bitmap) msg.obj);
		}
	}
}
