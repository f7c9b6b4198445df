/*
 * Shows the help screen as a list. onCreate binds the back button and queues SettingHelpLoadTask
 * on AppManager's shared executor. showList makes the list visible and binds a HelpListAdapter
 * over helpItems, and onResume re-queues the load when loadFailed is set.
 */
package com.m1905.gyt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.adapter.HelpListAdapter;
import com.m1905.gyt.common.AppManager;

import java.util.ArrayList;

/**
 * 设置页面 - 帮助
 */
public class SettingHelpAct extends BaseActivity {

	/**
	 * Backing list passed to the adapter in showList; the list displays whatever it holds.
	 */
	ArrayList helpItems = new ArrayList();
	ListView helpList;
	HelpListAdapter helpAdapter;
	boolean loadFailed = false;

	Handler handler = new SettingHelpHandler(this);

	/**
	 * Creates a new adapter on each call rather than notifying the existing one.
	 */
	final void showList() {
		
		this.findViewById(R.id.gyt_setting_help_lv).setVisibility(View.VISIBLE);
		
		helpList = (ListView) this.findViewById(R.id.gyt_setting_help_lv);
		
		helpAdapter = new HelpListAdapter(this, helpItems);
		
		helpList.setAdapter(helpAdapter);
			
	}
	
	final void loadHelp() {
		AppManager.singleThreadExecutor.execute(new SettingHelpLoadTask(this));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gyt_setting_help);
		
		
		// 绑定Back按钮事件
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.gyt_setting_help_titlebar_back_btn);
		backBtn.setOnClickListener(new SettingHelpBackListener(this));
		loadHelp();
	}

	@Override
	protected void onResume() {
		// On the first resume loadFailed is false, so the load already queued in onCreate is not
		// repeated.
		if (loadFailed) {
			this.findViewById(R.id.net_error_layout).setVisibility(View.GONE);
			loadHelp();
		}
		super.onResume();
	}

}
