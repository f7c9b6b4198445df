package com.m1905.gyt.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.m1905.gyt.activity.MainTabAct;
import com.m1905.gyt.activity.StartAct;
import com.m1905.gyt.share.SinaAuthorizeAct;
import com.m1905.gyt.share.sina.SinaShareManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;

import stubs.AppServer;

/** The host's part of starting the app: stand-ins up, device online, launcher activity, then what it starts. */
public final class App {
    private App() {
    }

    /** A returning user's saved city, as the exit dialog stores it. */
    public static void savedCity(long cityId) {
        Device.context().getSharedPreferences("gyt_sp_id", 0).edit().putLong("chooseCityId", cityId).commit();
    }

    public static StartAct launch(Intent intent) {
        AppServer.start();
        SinaShareManager.apiBase = "http://weibo.example";
        Device.online();
        return Robolectric.buildActivity(StartAct.class, intent).setup().get();
    }

    /** Launches StartAct and follows it to the main tabs. */
    public static MainTabAct startToTabs() {
        return (MainTabAct) next(launch(new Intent(Device.context(), StartAct.class)));
    }

    /** Waits for the activity to start another and creates that one, as Android would. */
    public static Activity next(Activity from) {
        Device.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the user's part on the Weibo page that `from` opened: fetches the authorize page given
     * to the WebView, hands the redirect to the page's WebViewClient, returns the result to `from`.
     */
    public static void authorize(Activity from) {
        SinaAuthorizeAct auth = (SinaAuthorizeAct) next(from);
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            c.setInstanceFollowRedirects(false);
            auth.webViewClient.shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
            c.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(from).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }
}
