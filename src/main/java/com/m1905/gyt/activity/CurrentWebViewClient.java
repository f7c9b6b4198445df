package com.m1905.gyt.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * WebViewClient for current action and index.
 *
 */
class CurrentWebViewClient extends WebViewClient {
	final CurrentSubAct activity;

	CurrentWebViewClient(CurrentSubAct currentsubact) {
		activity = currentsubact;
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		// Reloads the failing URL and shows the error description as a long toast.
		webview.loadUrl(failingUrl);
		Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// Returning true keeps every link inside this WebView.
		webview.loadUrl(url);
		return true;
	}
}
