/*
 * Lists nearby ActionEntry records with name, title and distance, nearest first. Each getView call
 * sorts the held list in place with DistanceComparator before reading the position, so positions
 * refer to distance order. onClick reads the entry stored under tag_second and opens
 * ActionDetailAct with its id and title.
 */
package com.m1905.gyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.model.ActionEntry;
import com.m1905.gyt.activity.ActionDetailAct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * Must hold only ActionEntry objects, because the comparator and getView cast each element.
	 */
	private ArrayList items;
	Comparator distanceComparator = new DistanceComparator(this);

	public NearbyListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The new list is sorted on the next getView call, not here.
	 */
	public void setItems(ArrayList items) {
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
		return ((ActionEntry) items.get(position)).getId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		NearbyViewHolder holder;
		// 按距离由近到远排序
		Collections.sort(items, distanceComparator);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gyt_map_lv_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new NearbyViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.gyt_map_lv_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.gyt_map_lv_item_content);
			holder.distanceView = (TextView) convertView.findViewById(R.id.gyt_map_lv_item_distance);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag(R.id.tag_first);
		}

		ActionEntry actionEntry = (ActionEntry) getItem(index);
		holder.titleView.setText(actionEntry.getName());
		holder.contentView.setText(actionEntry.getTitle());
		// The distance is printed as the getter returns it, followed by "km".
		holder.distanceView.setText(actionEntry.getDistance() + "km");

		convertView.setTag(R.id.tag_second, actionEntry);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ActionEntry item = (ActionEntry) v.getTag(R.id.tag_second);
		Intent intent = new Intent(context, ActionDetailAct.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getTitle());
		context.startActivity(intent);
	}

}
