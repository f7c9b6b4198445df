/*
 * Binds ActionItem records to rows showing a title, open and deadline dates, a prize-state badge,
 * winner names and a thumbnail. getView reuses rows through an ActionViewHolder stored under
 * tag_first, and stores the item under tag_second. onClick reads that item and opens
 * ActionDetailAct with its id and title. Thumbnails come from CallbackImageLoader. The row's image
 * view is tagged with the URL, so ActionImageCallback can find it through listView once the
 * download finishes. mode 1 hides all the prize-state views.
 */
package com.m1905.gyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.model.ActionItem;
import com.m1905.gyt.activity.ActionDetailAct;
import com.m1905.gyt.common.CallbackImageLoader;
import com.m1905.gyt.util.AppUtil;

import java.util.ArrayList;

public class ActionListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context; // 上下文
	/**
	 * Must hold only ActionItem objects, because getItemId and getView cast each element without
	 * checking.
	 */
	private ArrayList items; // 数据源
	private CallbackImageLoader imageLoader;
	// 为1时隐藏中奖状态
	private int mode;
	/**
	 * Package-visible so ActionImageCallback can search it for the image view tagged with a
	 * finished URL.
	 */
	ListView listView;

	public ActionListAdapter(Context context, ArrayList items, int mode, ListView listView) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		this.listView = listView;
		imageLoader = new CallbackImageLoader();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Only swaps the list reference; nothing here asks the ListView to redraw.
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
		return ((ActionItem) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder;
		// A null convertView means no recycled row is offered. The layout is then inflated and its
		// child views are looked up once into a new holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gyt_action_lv_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ActionViewHolder(this);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.gyt_action_lv_item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.gyt_action_lv_item_title);
			holder.openView = (TextView) convertView.findViewById(R.id.gyt_action_lv_item_open);
			holder.playView = (TextView) convertView.findViewById(R.id.gyt_action_lv_item_play);
			holder.stateView = (ImageView) convertView.findViewById(R.id.gyt_action_lv_item_img_state);
			holder.waitView = (TextView) convertView.findViewById(R.id.gyt_action_lv_item_wait);
			holder.winLayout = (LinearLayout) convertView.findViewById(R.id.gyt_action_lv_item_win_layout);
			holder.winNameView = (TextView) convertView.findViewById(R.id.gyt_action_lv_item_win_name);
			holder.namelistStateView = (ImageView) convertView.findViewById(R.id.gyt_action_lv_item_namelist_state);
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag(R.id.tag_first);
		}

		ActionItem item = (ActionItem) getItem(position);
		holder.titleView.setText(item.getTitle());
		// Both date lines are built from getOpenTime: this one through formatDate, the deadline
		// line through formatNextDay.
		holder.openView.setText(context.getString(R.string.home_item_open) + " : "
				+ AppUtil.formatDate(item.getOpenTime(), true));
		holder.playView.setText(context.getString(R.string.action_detail_content_deadline_label) + " : "
				+ AppUtil.formatNextDay(item.getOpenTime(), true));

		// Every branch sets visibility explicitly, because a recycled row still shows whatever the
		// previous item left on it.
		if (mode == 1) {
			holder.stateView.setVisibility(View.GONE);
			holder.waitView.setVisibility(View.GONE);
			holder.winLayout.setVisibility(View.GONE);
		} else {
			holder.stateView.setVisibility(View.VISIBLE);
			switch (item.getPrizeState()) {
			case 0:
				// 默认为进行中
				holder.stateView.setImageResource(R.drawable.gyt_action_process);
				holder.waitView.setVisibility(View.GONE);
				holder.winLayout.setVisibility(View.GONE);
				break;
			case 1:
				// 已中奖
				holder.stateView.setImageResource(R.drawable.gyt_action_yes);
				holder.namelistStateView.setBackgroundResource(R.drawable.gyt_action_namelist_yes);
				if (item.getAddressState() == 1) {
					holder.waitView.setVisibility(View.VISIBLE);
				} else {
					holder.waitView.setVisibility(View.GONE);
				}
				holder.winLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 未中奖
				holder.stateView.setImageResource(R.drawable.gyt_action_no);
				holder.namelistStateView.setBackgroundResource(R.drawable.gyt_action_namelist_no);
				holder.waitView.setVisibility(View.GONE);
				holder.winLayout.setVisibility(View.VISIBLE);
				break;
			// 都不符合,默认为进行中
			default:
				holder.stateView.setImageResource(R.drawable.gyt_action_process);
				holder.waitView.setVisibility(View.GONE);
				holder.winLayout.setVisibility(View.GONE);
				break;
			}
		}

		// 中奖名单以逗号分隔
		if (item.getWinnerNames() != null && !"".equals(item.getWinnerNames())) {
			// For example "a,b" becomes "a  b  ", with two spaces after each name, trailing ones
			// included.
			String[] tmp = item.getWinnerNames().split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < tmp.length; i++) {
				sb.append(tmp[i] + "  ");
			}
			holder.winNameView.setText(sb.toString());
		} else {
			holder.winNameView.setText("");
		}

		ImageView imageView = holder.thumbView;
		// ActionImageCallback finds the view by this tag. A recycled row retagged with another URL
		// therefore no longer matches the old download.
		imageView.setTag(item.getImageUrl());
		Bitmap bitmap = imageLoader.loadBitmap(item.getImageUrl(), new ActionImageCallback(this),
				R.drawable.gyt_default_myaction_lv_no);
		// A null or zero-width bitmap shows the loading drawable until the callback sets the real
		// image.
		if (bitmap == null || bitmap.getWidth() <= 0) {
			imageView.setImageResource(R.drawable.gyt_default_myaction_lv_loading);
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
		ActionItem item = (ActionItem) v.getTag(R.id.tag_second);
		Intent intent = new Intent(context, ActionDetailAct.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getTitle());
		context.startActivity(intent);
	}
}
