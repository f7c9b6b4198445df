/*
 * Handles a tap on a city row: it highlights the row, switches the header to its normal colours,
 * stores the row index and city id in AppManager, and closes the dialog with dismissReason 0.
 */
package com.m1905.gyt.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.LocalityHelper;

class AreaItemClickListener implements AdapterView.OnItemClickListener{
	
	
	final AreaDialog dialog;
	
	AreaItemClickListener(AreaDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		this.dialog.selectedPosition = position;
		this.dialog.adapter.notifyDataSetChanged();
		
		this.dialog.currentCityView.setBackgroundColor(Color.parseColor("#ffffff"));
		this.dialog.currentCityView.setTextColor(Color.parseColor("#6f6f6f"));
		
		
		// This must be written before cancel(), which copies AppManager.selectedCityIndex back
		// into selectedPosition; for example, tapping row 3 leaves both values at 3.
		AppManager.selectedCityIndex=dialog.selectedPosition;
		AppManager.savedCityId=LocalityHelper.cities[AppManager.selectedCityIndex].getId();
		this.dialog.dismissReason = 0;
		this.dialog.cancel();
	}

}
