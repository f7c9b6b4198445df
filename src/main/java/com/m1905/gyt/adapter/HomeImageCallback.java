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
	public void onBitmapLoaded(Bitmap b, String path) {
		// The row is found by its URL tag. If no visible view holds that tag, the bitmap is
		// dropped.
		ImageView i = (ImageView) owner.listView.findViewWithTag(path);
		if (i != null) {
			i.setImageBitmap(b);
		}
	}
}
