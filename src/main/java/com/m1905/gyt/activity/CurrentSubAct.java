/*
 * Loads a web map page into a WebView for the device location. onResume, gated by the static
 * shouldLoad flag, starts the loading animation and asks LocationQueryHelper for a location,
 * passing loadHandler and code 2. loadMap builds the request URL from the location, a page size
 * and the device id and signature, then loads it with JavaScript enabled and this activity exposed
 * as clickmap. A one-shot timer task runs 100 ms after creation and is cancelled in onDestroy.
 */
package com.m1905.gyt.activity;

import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.common.LocationQueryHelper;

import java.util.Timer;

/**
 * 当前页
 *
 */
public class CurrentSubAct extends BaseActivity {

	public static CurrentSubAct instance;
	/**
	 * Starts true, so the first onResume loads; onResume clears it, and later resumes load again
	 * only after it is set back to true.
	 */
	public static boolean shouldLoad = true;

	int screenWidth;
	int screenHeight;
	DisplayMetrics metrics;
	WebView webView;

	RelativeLayout loadingLayout;
	AnimationDrawable loadingAnim;  //FrameAnimation 动画

	/**
	 * May stay null; loadMap then sends no coordinates.
	 */
	Location location;

	Timer timer;

	/**
	 * 加载webView
	 */
	final void loadMap() {
		measureScreen();
		// The first call looks the WebView up; a later call finds it hidden after a city switch in
		// onResume and shows it again, stopping the loading animation.
		if (webView == null) {
			webView = (WebView) findViewById(R.id.gyt_current_wv);
		} else if (webView.getVisibility() == View.GONE) {
			webView.setVisibility(View.VISIBLE);
			loadingAnim.stop();
			loadingLayout.setVisibility(View.GONE);
		}

		StringBuffer buffer = new StringBuffer("http://maps.service.example/Api/around");
		// Without a location the query starts with "?" and the next parameter adds "&", giving
		// "?&width=...".
		if (location != null) {
			buffer.append("?lx=").append(location.getLatitude()).append("&ly=").append(location.getLongitude());
		} else {
			buffer.append("?");
		}
		buffer.append("&width=").append(screenWidth).append("&height=").append(screenHeight);
		buffer.append("&Did=").append(AppManager.deviceInfo.getDeviceId()).append("&Key=").append(AppManager.deviceInfo.getSignature());
		// Key 不写入日志
		Log.v("CurrentSubAct", buffer.substring(0, buffer.indexOf("&Key=")));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(buffer.toString());
		// Exposes this activity to the page's JavaScript under the name clickmap.
		webView.addJavascriptInterface(this, "clickmap");
		webView.setWebChromeClient(new CurrentWebChromeClient(this));
		webView.setWebViewClient(new CurrentWebViewClient(this));
	}

	/**
	 * 测量屏幕
	 */
	private void measureScreen() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels - (int) (120 * metrics.density);
		screenWidth = 320;
		screenHeight = 413;
	}

	/**
	 * handler
	 */
	Handler loadHandler = new CurrentSubHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyt_current);
		instance = this;

		loadingLayout = (RelativeLayout) findViewById(R.id.llLoading);
		ImageView loadingImage = (ImageView) findViewById(R.id.loadingImg);
		loadingImage.setBackgroundResource(R.drawable.loadinganim);
		loadingAnim = (AnimationDrawable) loadingImage.getBackground();
		CurrentSubTimerTask timerTask = new CurrentSubTimerTask(this);
		timer = new Timer(false);
		timer.schedule(timerTask, 100);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (shouldLoad) {
			shouldLoad = false;
			if (loadingAnim != null) {
				loadingAnim.start();
				loadingLayout.setVisibility(View.VISIBLE);
			}
			// A savedCityId of 0 requests the location directly.
			if (AppManager.savedCityId == 0) {
				LocationQueryHelper.requestLocation(this, loadHandler, 2);
			} else {  //切换了城市
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				// With a saved city, the location is requested only when the id maps to a known
				// city whose name equals chooseCityName; otherwise a toast shows and loading
				// stops.
				if (LocalityHelper.findCityById((int) AppManager.savedCityId) == null
						|| !AppManager.chooseCityName.equals(LocalityHelper.findCityById((int) AppManager.savedCityId).getName())) {
					Toast.makeText(this, R.string.current_not_city, Toast.LENGTH_SHORT).show();
					loadingAnim.stop();
					loadingLayout.setVisibility(View.GONE);
				} else {
					LocationQueryHelper.requestLocation(this, loadHandler, 2);
				}
			}
		}
		super.onResume();
	}
}
