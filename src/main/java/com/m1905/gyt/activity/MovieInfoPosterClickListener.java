/*
 * Passes the videoTitles entry at the ImageView's Integer tag to AppUtil.playVideoIfAllowed on
 * click; the index is fixed at construction, so the tag must be set first and lie within
 * videoTitles.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.widget.ImageView;

import com.m1905.gyt.util.AppUtil;

class MovieInfoPosterClickListener implements View.OnClickListener {
	
	final MovieInfoAct movieInfo;
	final ImageView imageView;
	
	int index;
	
	MovieInfoPosterClickListener(MovieInfoAct movieInfo, ImageView imageView) {
		this.movieInfo = movieInfo;
		this.imageView = imageView;
		this.index = (Integer) this.imageView.getTag();
	}
	
	@Override
	public void onClick(View v) {
		AppUtil.playVideoIfAllowed(movieInfo, movieInfo.videoTitles[index]);
	}
	
}
