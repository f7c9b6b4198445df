/*
 * Shows a fixed web page in a WebView, with a loading animation that a one-shot timer task starts
 * 100 ms after creation. Without a network connection it shows an error layout with a retry button
 * instead. The title-bar back button and the back key both step back through the page history
 * before leaving the screen.
 */
package com.m1905.gyt.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ReportHomeAct extends BaseActivity implements View.OnClickListener {
	AnimationDrawable loadingAnimation;
	RelativeLayout loadingLayout;
	private WebView webView;
	private Timer timer;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gyt_report_home_titlebar_back_btn) {
			// Goes back in the page history when possible. It finishes the screen when there is no
			// history, or when the WebView was never set up on the offline path.
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gyt_report_home);

		Log.d("ReportHomeAct", "http://report.example/?act=cat&catid=920&pid=androidgyt");
		// 加载动画初始化
		loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
		ImageView loadingImage = (ImageView) findViewById(R.id.loadingImg);
		loadingImage.setBackgroundResource(R.drawable.loadinganim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		TimerTask t = new ReportHomeStartTask(this);
		// Non-daemon Timer, cancelled in onDestroy; the task runs once, 100 ms later.
		timer = new Timer(false);
		timer.schedule(t, 100L);
		
		findViewById(R.id.gyt_report_home_titlebar_back_btn)
				.setOnClickListener(this);
		loadData();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true to consume the key while there is page history. Otherwise the default
		// handling runs and closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void loadData() {
		// When offline, it shows the error layout and wires the retry button to this class's
		// listener.
		if (!AppUtil.isNetworkConnected(this)) {
			findViewById(R.id.llLoading).setVisibility(View.GONE);
			findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.net_error_btn_refresh).setOnClickListener(
					new ReportHomeRetryListener(this));
		} else {
			setupWebView();
		}
	}

	private void setupWebView() {
		webView = (WebView) findViewById(R.id.gyt_report_home_wv);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is enabled for the page. The chrome and WebView clients from this package
		// receive its callbacks.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://report.example/?act=cat&catid=920&pid=androidgyt");
		webView.setWebChromeClient(new ReportHomeChromeClient(this));
		webView.setWebViewClient(new ReportHomeWebViewClient(this));
	}
}
