/*
 * Click handler for one help row. It toggles the holder's content block and swaps the arrow
 * background to match, using the content's visibility as its only state.
 */
package com.m1905.gyt.adapter;

import android.view.View;

import com.m1905.gyt.R;

class HelpToggleListener implements View.OnClickListener {
	final HelpListAdapter owner;
	final HelpViewHolder holder;

	HelpToggleListener(final HelpListAdapter adapter, final HelpViewHolder viewHolder) {
		super();
		owner = adapter;
		holder = viewHolder;
	}

	// 展开或收起帮助内容
	@Override
	public void onClick(View v) {
		// Only GONE counts as collapsed; any other visibility is treated as open and collapses on
		// click.
		if (holder.contentLayout.getVisibility() == View.GONE) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.arrowView.setBackgroundResource(R.drawable.gyt_jiantou_up);
		} else {
			holder.contentLayout.setVisibility(View.GONE);
			holder.arrowView.setBackgroundResource(R.drawable.gyt_jiantou_down);
		}
	}
}
