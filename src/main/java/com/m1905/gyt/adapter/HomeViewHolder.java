/*
 * Caches a home row's views, looked up once per inflated row by HomeListAdapter and reused on
 * recycling.
 */
package com.m1905.gyt.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class HomeViewHolder {
	ImageView newBadge;
	TextView titleView, countView, timeView;
	ImageView thumbView;
	Button joinButton;

	final HomeListAdapter owner;

	HomeViewHolder(HomeListAdapter adapter) {
		super();
		owner = adapter;
	}
}
