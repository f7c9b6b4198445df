/*
 * Binds ActivityListItem records to home rows showing a "new" badge, title, join count, time, a
 * join button and a thumbnail. getView reuses rows through a HomeViewHolder under tag_first and
 * stores the item under tag_second. onClick reads that item and opens ActionDetailAct with its id,
 * title and update time. Thumbnails come from CallbackImageLoader. The image view is tagged with
 * the URL so HomeImageCallback can find it through listView when loading ends. Styling follows
 * item state, with two shared count icons built once in the constructor.
 */
package com.m1905.gyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.model.ActivityListItem;
import com.m1905.gyt.activity.ActionDetailAct;
import com.m1905.gyt.common.CallbackImageLoader;
import com.m1905.gyt.util.AppUtil;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Must hold only ActivityListItem objects, because getItemId and getView cast each element.
	 */
	private ArrayList items;
	private CallbackImageLoader imageLoader;
	ListView listView;
	/**
	 * Shared by all rows. setCompoundDrawables draws a drawable only if its bounds are set, which
	 * the constructor does.
	 */
	Drawable joiningDrawable, joinedDrawable;

	public HomeListAdapter(Context context, ArrayList items, ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		imageLoader = new CallbackImageLoader();
		joiningDrawable = context.getResources().getDrawable(R.drawable.gyt_home_lv_item_join_ing);
		joiningDrawable.setBounds(0, 0, joiningDrawable.getMinimumWidth(), joiningDrawable.getMinimumHeight());
		joinedDrawable = context.getResources().getDrawable(R.drawable.gyt_home_lv_item_join_ed);
		// The bounds come from joiningDrawable's minimum size, so both icons draw at that same
		// size.
		joinedDrawable.setBounds(0, 0, joiningDrawable.getMinimumWidth(), joiningDrawable.getMinimumHeight());
	}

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
		return ((ActivityListItem) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false resolves the layout's own params,
			// but they are replaced right after by wrap-content list params.
			convertView = LayoutInflater.from(context).inflate(R.layout.gyt_home_lv_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new HomeViewHolder(this);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.gyt_home_lv_item_new);
			holder.titleView = (TextView) convertView.findViewById(R.id.gyt_home_lv_item_title);
			holder.countView = (TextView) convertView.findViewById(R.id.gyt_home_lv_item_count);
			holder.timeView = (TextView) convertView.findViewById(R.id.gyt_home_lv_item_time);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.gyt_home_lv_item_img);
			holder.joinButton = (Button) convertView.findViewById(R.id.gyt_home_lv_item_join_btn);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag(R.id.tag_first);
		}

		ActivityListItem item = (ActivityListItem) getItem(position);
		// 更新时间超过5天则不显示"新"标记
		if (432000l + Long.valueOf(item.getUpdateTime()) < (System.currentTimeMillis() / 1000l)) {
			holder.newBadge.setVisibility(View.GONE);
		} else {
			holder.newBadge.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(item.getTitle());
		holder.countView.setText(context.getString(R.string.home_item_count_first) + item.getJoinCount()
				+ context.getString(R.string.home_item_count_second));
		holder.timeView.setText(context.getString(R.string.home_item_time) + " : "
				+ AppUtil.formatNextDay(item.getTime(), true));

		// 1为报名中,2为已报名,3为已结束
		switch (item.getState()) {
		case 1:
			holder.titleView.setTextColor(context.getResources().getColor(R.color.label_list_title));
			holder.joinButton.setBackgroundResource(R.drawable.gyt_btn_home_lv_join);
			holder.joinButton.setText(R.string.home_item_join_will);
			holder.countView.setTextColor(context.getResources().getColor(R.color.label_orange));
			holder.countView.setCompoundDrawables(joiningDrawable, null, null, null);
			break;
		case 2:
			holder.titleView.setTextColor(context.getResources().getColor(R.color.label_list_title));
			holder.joinButton.setBackgroundResource(R.drawable.gyt_btn_home_lv_join);
			holder.joinButton.setText(R.string.home_item_join_already);
			holder.countView.setTextColor(context.getResources().getColor(R.color.label_orange));
			holder.countView.setCompoundDrawables(joiningDrawable, null, null, null);
			break;
		case 3:
			holder.titleView.setTextColor(context.getResources().getColor(R.color.label_list_content));
			holder.joinButton.setBackgroundResource(R.drawable.gyt_home_lv_item_state_end);
			holder.joinButton.setText(R.string.home_item_join_over);
			holder.countView.setTextColor(context.getResources().getColor(R.color.label_list_content));
			holder.countView.setCompoundDrawables(joinedDrawable, null, null, null);
			break;
		default:
			holder.titleView.setTextColor(context.getResources().getColor(R.color.label_list_title));
			holder.joinButton.setBackgroundResource(R.drawable.gyt_btn_home_lv_join);
			holder.joinButton.setText(R.string.home_item_join_will);
			holder.countView.setTextColor(context.getResources().getColor(R.color.label_orange));
			holder.countView.setCompoundDrawables(joiningDrawable, null, null, null);
			break;
		}

		ImageView imageView = holder.thumbView;
		// HomeImageCallback finds the view by this tag, so a recycled row retagged with another
		// URL stops matching the old download.
		imageView.setTag(item.getImageUrl());
		Bitmap bitmap = imageLoader.loadBitmap(item.getImageUrl(), new HomeImageCallback(this),
				R.drawable.gyt_default_home_lv_no);
		// A null or zero-width bitmap shows the loading drawable until the callback sets the real
		// image.
		if (bitmap == null || bitmap.getWidth() <= 0) {
			imageView.setImageResource(R.drawable.gyt_default_home_lv_loading);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		// One adapter-wide listener serves every row, so onClick reads the item back from this
		// tag.
		convertView.setTag(R.id.tag_second, item);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ActivityListItem item = (ActivityListItem) v.getTag(R.id.tag_second);
		Intent intent = new Intent(context, ActionDetailAct.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getTitle());
		// Unlike the other list adapters here, this one also passes the update time to the detail
		// screen.
		intent.putExtra("updatetime", item.getUpdateTime());
		context.startActivity(intent);
	}
}
