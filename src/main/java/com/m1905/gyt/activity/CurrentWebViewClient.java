package com.m1905.gyt.activity;

import android.content.Intent;
import android.net.Uri;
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
		// Shows the error description as a long toast.
		Toast.makeText(activity.getApplicationContext(), description, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// Links to the map site stay inside this WebView; others open in the browser, away from
		// the clickmap interface.
		if (!"maps.service.example".equals(Uri.parse(url).getHost())) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		webview.loadUrl(url);
		return true;
	}
}
