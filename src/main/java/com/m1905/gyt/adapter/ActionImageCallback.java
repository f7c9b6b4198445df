/*
 * Pushes a finished thumbnail into the action list row whose image view is tagged with the loaded
 * URL. A row that was recycled and retagged is skipped.
 */
package com.m1905.gyt.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.m1905.gyt.common.BitmapCallback;

class ActionImageCallback implements BitmapCallback {
	final ActionListAdapter owner;

	ActionImageCallback(final ActionListAdapter adapter) {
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
