/*
 * Shows HelpItem entries as collapsible rows, each with a title, a content block and an arrow.
 * Each row's holder is stored under tag_first. Clicking the row layout runs HelpToggleListener,
 * which flips the content visibility and the arrow on that holder's views.
 */
package com.m1905.gyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.model.HelpItem;

import java.util.ArrayList;

public class HelpListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must hold only HelpItem objects, because getView casts each element.
	 */
	private ArrayList items;

	public HelpListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpViewHolder holder;
		// Inflates and looks up the child views only when no recycled row is offered; otherwise
		// the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gyt_setting_help_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new HelpViewHolder(this);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.gyt_setting_help_item_layout);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.gyt_setting_help_item_content_layout);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.gyt_setting_help_item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.gyt_setting_help_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.gyt_setting_help_item_content);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (HelpViewHolder) convertView.getTag(R.id.tag_first);
		}

		HelpItem item = (HelpItem) getItem(position);

		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		// Each bind starts the row collapsed with the down arrow. This resets a recycled row that
		// a previous item left expanded.
		holder.contentLayout.setVisibility(View.GONE);
		holder.arrowView.setBackgroundResource(R.drawable.gyt_jiantou_down);
		// A new listener is bound on each call, tied to this row's holder. The expanded state
		// lives only in the row's views, not in the item, so a rebound row starts collapsed.
		holder.layout.setOnClickListener(new HelpToggleListener(this, holder));

		return convertView;
	}

}
