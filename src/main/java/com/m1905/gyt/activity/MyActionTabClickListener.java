/*
 * Switches the parent TabActivity to its first tab; the parent must be a TabActivity, or the cast
 * or getTabHost call throws.
 */
package com.m1905.gyt.activity;

import android.app.TabActivity;
import android.view.View;

class MyActionTabClickListener implements View.OnClickListener {
	
	final MyActionSubAct activity;
	
	MyActionTabClickListener(MyActionSubAct activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        ((TabActivity) activity.getParent()).getTabHost().setCurrentTab(0);
    }
    
}
