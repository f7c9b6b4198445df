/*
 * Shows a bitmap sent in a message in the target view, on the handler's thread, and records its
 * size in ImageLoader's shared lastWidth and lastHeight.
 */
package com.m1905.gyt.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class BitmapHandler extends Handler {
	final ImageView imageView;

	BitmapHandler(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null obj means the download or decode failed, and the view keeps whatever it shows
		// now.
		if (msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			imageView.setImageBitmap(bitmap);
			ImageLoader.lastWidth = bitmap.getWidth();
			ImageLoader.lastHeight = bitmap.getHeight();
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
