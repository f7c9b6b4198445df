/*
 * City picker dialog: a header shows the city found for AppManager.chooseCityId, and a list below
 * shows every city through AreaAdapter. Tapping a row or the header is handled by separate
 * listeners that write the choice into AppManager, set dismissReason to 0 and cancel the dialog.
 * The back key sets dismissReason to 1 instead. selectedPosition is shared with the adapter for
 * the highlight and with show() for scrolling.
 */
package com.m1905.gyt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.LocalityHelper;

public class AreaDialog extends Dialog {
	ListView cityList;
	public int selectedPosition = -1;
	/**
	 * Starts at -1; the tap listeners set 0 and the back key sets 1, so a caller can tell how the
	 * dialog was closed.
	 */
	public int dismissReason = -1;
	AreaAdapter adapter;
	Context context;
	TextView currentCityView;

	public AreaDialog(Context context, int theme) {
		
		super(context, theme);
		this.context = context;
		setContentView(R.layout.gyt_area_dialog);	
		
		TextView currentCity = (TextView) findViewById(R.id.gyt_area_dialog_tv_currentCity);
		
		// When no city matches chooseCityId, the header shows the failure string resource instead
		// of a city name.
		if(LocalityHelper.findCityById((int) AppManager.chooseCityId)!=null)
		{
			currentCity.setText(LocalityHelper.findCityById((int) AppManager.chooseCityId).getName());
		}
		else
		{
			currentCity.setText(R.string.home_dialog_init_failure);
		}

		cityList = (ListView) findViewById(R.id.gyt_area_dialog_lv_citys);
        adapter = new AreaAdapter(this);
		cityList.setAdapter(adapter);
		// This is the same view as currentCity above, kept in a field so the listeners can restyle
		// it.
		currentCityView= (TextView) findViewById(R.id.gyt_area_dialog_tv_currentCity);
		// A savedCityId of -1 or 0 means no city is stored, so the header starts in the same
		// colours that ClearAreaClickListener applies.
		if(AppManager.savedCityId == -1|| AppManager.savedCityId==0) {
			currentCityView.setBackgroundColor(Color.parseColor("#a5a5a5"));
			currentCityView.setTextColor(Color.parseColor("#ffffff"));
		}
		
		cityList.setOnItemClickListener(new AreaItemClickListener(this));

		currentCityView.setOnClickListener(new ClearAreaClickListener(this));
	}
	

	public void cancel() {

		// The position is taken from AppManager.selectedCityIndex, so the next show() scrolls to the
		// last pick.
		this.selectedPosition = AppManager.selectedCityIndex;
		super.cancel();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Set before cancel() so that a cancel listener reading it already sees the back-key
			// reason.
			this.dismissReason = 1;
			cancel();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void show() {
		
		// With no selection, the list starts at its first row; otherwise it scrolls to the stored
		// row before the dialog appears.
		if (selectedPosition == -1) {
			cityList.setSelection(0);
		} else {
			cityList.setSelection(selectedPosition);
		}

		super.show();
	}
	
	
}
