/*
 * Loads the Weibo authorize page in a WebView built in code and checks every URL it loads against
 * the fixed redirect address. handleRedirect reads the token from that address and either stores
 * it through AppManager or cancels; any other address loads as normal.
 */
package com.m1905.gyt.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.share.sina.SinaShareManager;

/**
 * Authorizes with Weibo (OAuth2 implicit flow) in a WebView. On the redirect the token is stored
 * in identifySp as sina_access/sina_expires and the activity finishes with result code 1; a
 * refused authorization finishes with RESULT_CANCELED.
 */
public class SinaAuthorizeAct extends Activity {

    public static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";

    /**
     * The redirect is checked in both callbacks, so it is caught whichever one sees it.
     */
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True keeps the WebView from loading the redirect page.
            return handleRedirect(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!handleRedirect(url)) {
                super.onPageStarted(view, url, favicon);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        setContentView(webView);
        // response_type=token asks for the token in the redirect itself; the key and the redirect
        // address are URL-encoded.
        webView.loadUrl(SinaShareManager.apiBase + "/oauth2/authorize?client_id=" + Uri.encode(AppManager.sinaAppKey)
                + "&response_type=token&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&display=mobile");
    }

    private boolean handleRedirect(String url) {
        if (url == null || !url.startsWith(REDIRECT_URI)) {
            return false;
        }
        Uri redirect = Uri.parse(url);
        String query = redirect.getEncodedQuery();
        String fragment = redirect.getEncodedFragment();
        // Query and fragment are joined as one query so keys are read from either: a fragment
        // access_token=abc&expires_in=3600 becomes ?&access_token=abc&expires_in=3600.
        Uri params = Uri.parse("http://redirect/?" + (query == null ? "" : query) + "&"
                + (fragment == null ? "" : fragment));
        String token = params.getQueryParameter("access_token");
        if (params.getQueryParameter("error") != null || token == null || token.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        String expires = params.getQueryParameter("expires_in");
        // A missing lifetime is stored as an empty string.
        if (expires == null) {
            expires = "";
        }
        AppManager.identifyEditor.putString("sina_access", token);
        AppManager.identifyEditor.putString("sina_expires", expires);
        AppManager.identifyEditor.commit();
        AppManager.sinaAuthState = 1;
        setResult(1);
        finish();
        return true;
    }
}
