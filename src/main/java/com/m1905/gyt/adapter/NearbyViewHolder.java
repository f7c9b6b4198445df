/*
 * Caches a nearby row's text views for reuse by NearbyListAdapter.
 */
package com.m1905.gyt.adapter;

import android.widget.TextView;

class NearbyViewHolder {
	final NearbyListAdapter owner;

	NearbyViewHolder(NearbyListAdapter adapter) {
		super();
		owner = adapter;
	}

	TextView titleView, contentView, distanceView;
}
