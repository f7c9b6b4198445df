/*
 * Checks the "current" tab. It saves a located city and starts the tabs, then builds CurrentSubAct
 * with two faked Wi-Fi scan results. It expects the WebView to load a map URL with fixed
 * coordinates and size. A later load error must not reload the page, and links to other sites must
 * go to an outside activity. The test then changes the city through the home tab's chooser. The
 * static CurrentSubAct.shouldLoad flag and a pause/resume cycle decide between a "not this city"
 * toast with a hidden map and a visible map again.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpRunner.class)
public class CurrentSubActTest {

    @Test
    public void webMapLoadsAroundTheLocatedPositionThenSaysWhenTheCityDiffers() {
        App.savedCity(0); // the located city
        MainTabAct tabs = App.startToTabs();
        ActivityController<CurrentSubAct> controller = Robolectric.buildActivity(CurrentSubAct.class);
        WifiManager wifi = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
        // The scan results go on the shadow WifiManager before setup(), so they exist from the
        // activity's first lifecycle callback. One of the two networks is named gyt-wifi.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("other", "00:aa:bb:cc:dd:ee", "", -40, 2437),
                ShadowScanResult.newInstance("gyt-wifi", "00:1a:2b:3c:4d:5e", "", -55, 2412)));
        CurrentSubAct current = controller.setup().get();
        WebView web = (WebView) current.findViewById(R.id.gyt_current_wv);
        // The map URL may be loaded after setup returns, so the test polls for it instead of
        // reading it at once.
        Device.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The actual URL is the failure message, so a mismatch prints it. The prefix fixes
        // lx=39.9087, ly=116.3975 and a 320x413 size, but leaves the Did value open.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("http://maps.service.example/Api/around?lx=39.9087&ly=116.3975&width=320&height=413&Did="));
        String around = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://maps.service.example/Api/around?lx=0");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/");
        assertEquals(around, shadowOf(web).getLastLoadedUrl()); // no reload, other sites go to the browser
        assertEquals("http://www.example.com/", shadowOf(current).getNextStartedActivity().getDataString());

        HomeSubAct home = (HomeSubAct) tabs.getCurrentActivity();
        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gyt_area_dialog_lv_citys);
        Device.waitFor(() -> cities.getChildCount() > 1);
        // Position 1 in the city list is expected to be a city other than the located one.
        cities.performItemClick(cities.getChildAt(1), 1, cities.getItemIdAtPosition(1)); // 上海
        // The flag is static and set by the city choice in another activity. The pause/resume that
        // follows is where this activity is expected to act on it, so the wait must come first.
        Device.waitFor(() -> CurrentSubAct.shouldLoad);
        controller.pause().resume();
        assertEquals(current.getString(R.string.current_not_city), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, web.getVisibility());

        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        // This reuses the ListView found in the first dialog, so it relies on the city button
        // showing the same dialog instance again.
        cities.performItemClick(cities.getChildAt(0), 0, cities.getItemIdAtPosition(0)); // 北京, the located city
        Device.waitFor(() -> CurrentSubAct.shouldLoad);
        controller.pause().resume();
        // The map coming back is polled, because it may reappear only after an asynchronous load.
        Device.waitFor(() -> web.getVisibility() == View.VISIBLE);
    }
}
