/*
 * Keeps link navigation inside the report home web view and shows load errors as long toasts.
 */
package com.m1905.gyt.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class ReportHomeWebViewClient extends WebViewClient {
    final ReportHomeAct reportHomeAct;

    ReportHomeWebViewClient(ReportHomeAct activity) {
        this.reportHomeAct = activity;
    }

    /**
     * On an error, its description is shown as a toast.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(this.reportHomeAct.getApplicationContext(), description, Toast.LENGTH_LONG).show();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps the link in this web view instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
