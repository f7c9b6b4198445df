/*
 * Pushes a finished thumbnail into the home list row whose image view is tagged with the loaded
 * URL. A row that was recycled and retagged is skipped.
 */
package com.m1905.gyt.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.m1905.gyt.common.BitmapCallback;

class HomeImageCallback implements BitmapCallback {
	final HomeListAdapter owner;

	HomeImageCallback(final HomeListAdapter adapter) {
		super();
		owner = adapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView imageView = (ImageView) owner.listView.findViewWithTag(url);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
