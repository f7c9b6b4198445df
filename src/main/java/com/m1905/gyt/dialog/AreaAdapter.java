/*
 * Fills the city picker's list from the shared LocalityHelper.cities array, one row per city. The
 * row whose index equals the owning dialog's selectedPosition gets a different background. Rows
 * read that field only while drawing, so whoever changes it must call notifyDataSetChanged to
 * redraw.
 */
package com.m1905.gyt.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.LocalityHelper;

class AreaAdapter extends BaseAdapter {

	final AreaDialog dialog;
	
	AreaAdapter(AreaDialog dialog) {
		this.dialog = dialog;
	}
	
	public int getCount() {
		return LocalityHelper.cities.length;
	}

	public Object getItem(int index) {
		return LocalityHelper.cities[index];
	}

	public long getItemId(int index) {
		// The row id is the city's own id, not its position in the array.
		return LocalityHelper.cities[index].getId();
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		if (convertView == null) {
			inflater = LayoutInflater.from(this.dialog.context);
			// A new row is inflated, with no parent, only when the list offers no recycled row to
			// reuse.
			convertView = inflater.inflate(R.layout.gyt_area_dialog_item, null);
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.gyt_home_dialog_item_name);
		name.setText(LocalityHelper.cities[index].getName());
		
		
		
		// Every row sets its background on each call, because a recycled row would otherwise keep
		// the highlight of the row it last showed.
		if (index == this.dialog.selectedPosition) {
			convertView.setBackgroundColor(Color
					.parseColor("#B7D4E5"));
		} else {
			convertView.setBackgroundColor(Color
					.parseColor("#FFFFFF"));
		}
		
		return convertView;
	}

}
