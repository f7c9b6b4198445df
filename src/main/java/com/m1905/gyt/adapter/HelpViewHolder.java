/*
 * Caches one help row's views so HelpListAdapter and HelpToggleListener can reach them without
 * repeated lookups.
 */
package com.m1905.gyt.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HelpViewHolder {
	final HelpListAdapter owner;

	HelpViewHolder(HelpListAdapter adapter) {
		super();
		owner = adapter;
	}

	RelativeLayout layout, contentLayout;
	ImageView arrowView;
	TextView titleView, contentView;

}
