package com.m1905.gyt.dialog;

import android.graphics.Color;
import android.view.View;

import com.m1905.gyt.common.AppManager;

/**
 * Tapping the current-city row clears the choice. savedCityId 0 and selectedCityIndex -1 are both
 * read as no city, so the next show() scrolls to the top.
 */
class ClearAreaClickListener implements View.OnClickListener{

	final AreaDialog dialog;
	
	ClearAreaClickListener(AreaDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		this.dialog.selectedPosition = -1;
		this.dialog.adapter.notifyDataSetChanged();
		this.dialog.currentCityView.setBackgroundColor(Color.parseColor("#a5a5a5"));
		this.dialog.currentCityView.setTextColor(Color.parseColor("#ffffff"));
		
		AppManager.savedCityId=0;
		AppManager.selectedCityIndex=-1;
		this.dialog.dismissReason = 0;
		this.dialog.cancel();
	}

}
