/*
 * Caches the row views that ActionListAdapter looks up once per inflated row and then reuses while
 * the row is recycled.
 */
package com.m1905.gyt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ActionViewHolder {
	final ActionListAdapter owner;

	ActionViewHolder(ActionListAdapter adapter) {
		super();
		owner = adapter;
	}

	ImageView thumbView, stateView, namelistStateView;
	TextView titleView, openView, playView, waitView, winNameView;
	LinearLayout winLayout;

}
