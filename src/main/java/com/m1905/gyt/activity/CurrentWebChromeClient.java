/*
 * Watches the WebView's load progress. Only at exactly 100 does it stop the loading animation and
 * remove the loading layout. Values below 100 change nothing.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the loading view once the page has fully loaded.
 */
class CurrentWebChromeClient extends WebChromeClient {
	final CurrentSubAct activity;

	CurrentWebChromeClient(CurrentSubAct currentsubact) {
		activity = currentsubact;
	}

	@Override
	public void onProgressChanged(WebView webview, int newProgress) {
		if (newProgress == 100) {
			activity.loadingAnim.stop();
			// GONE takes the layout out of the screen's layout, so the web content gets its space.
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
