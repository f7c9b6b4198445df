package com.m1905.gyt.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Opens the gallery at the index taken from the image's tag.
 */
class MovieInfoRatingClickListener implements View.OnClickListener {
	
	final MovieInfoAct movieInfo;
	final ImageView imageView;
	
	int index;
	
	MovieInfoRatingClickListener(MovieInfoAct movieInfo, ImageView imageView) {
		this.movieInfo = movieInfo;
		this.imageView = imageView;
		// The tag must already be an Integer. It is read once, at construction.
		this.index = (Integer) this.imageView.getTag();
	}
	
	@Override
	public void onClick(View v) {
		movieInfo.openGallery(index);
	}
	
}
