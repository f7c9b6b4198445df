/*
 * Hides the report home page's loading indicator once its web view reports full progress.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ReportHomeChromeClient extends WebChromeClient {
    final ReportHomeAct reportHomeAct;

    ReportHomeChromeClient(ReportHomeAct activity) {
        this.reportHomeAct = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        // Progress below 100 is ignored, so the animation keeps running until the page has
        // finished loading.
        if (newProgress == 100) {
            this.reportHomeAct.loadingAnimation.stop();
            this.reportHomeAct.loadingLayout.setVisibility(View.GONE);
        }
    }
}
