/*
 * Shows the about text. onCreate queues a load task on the shared single-thread executor, and
 * showInfo puts aboutInfo into the info view. When needReload is set, onResume hides the error
 * layout and queues the load again.
 */
package com.m1905.gyt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;

public class SettingAboutAct extends BaseActivity {
	TextView infoView;
	String aboutInfo = new String();
	boolean needReload = false;
	Handler handler = new SettingAboutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gyt_setting_about);

		ImageButton backButton = (ImageButton) findViewById(R.id.gyt_setting_about_titlebar_back_btn);
		backButton.setOnClickListener(new SettingAboutBackListener(this));

		loadInfo();
	}

	@Override
	protected void onResume() {
		if (this.needReload) {
			findViewById(R.id.net_error_layout).setVisibility(View.GONE);
			loadInfo();
		}
		super.onResume();
	}

	final void showInfo() {
		findViewById(R.id.gyt_setting_about_info).setVisibility(View.VISIBLE);
		infoView = (TextView) findViewById(R.id.gyt_setting_about_info);
		// aboutInfo starts as an empty string, so the view is blank until the load task fills it.
		infoView.setText(aboutInfo);
	}

	final void loadInfo() {
		AppManager.singleThreadExecutor.execute(new SettingAboutLoadTask(this));
	}
}
