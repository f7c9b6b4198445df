/*
 * Drives HomeSubAct end to end: with no saved city, the city chooser opens at start. Picking a
 * city loads a paged event list; the "more" row adds a page and a pull-to-refresh returns to the
 * first page. A row opens the event detail, a city with no events shows the empty view, and going
 * offline shows the error layout until refresh. Clearing the choice falls back to the located
 * city. The report web page and a stored city that the list lacks are covered too. The static
 * helpers are shared with other tests in this package.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HttpRunner.class)
public class HomeTest {

    @Test
    public void homeListsACitysEventsPagesRefreshesAndOpensDetailAndReport() {
        HomeSubAct home = (HomeSubAct) App.startToTabs().getCurrentActivity(); // no city saved: the chooser opens
        assertTrue(home.cityDialog.isShowing());
        assertEquals("北京", text(home.cityDialog.findViewById(R.id.gyt_area_dialog_tv_currentCity)));
        pickCity(home, 0);
        ListView list = home.getListView();
        // The adapter is set after the asynchronous load, so it is polled before any row is read.
        Device.waitFor(() -> home.adapter != null);
        // This builds a fresh row from the adapter, not the on-screen child, so the text checks do
        // not depend on layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("《北方来信》王府井首映观影团 已有120人参加 我要参加", text(row.findViewById(R.id.gyt_home_lv_item_title))
                + " " + text(row.findViewById(R.id.gyt_home_lv_item_count))
                + " " + text(row.findViewById(R.id.gyt_home_lv_item_join_btn)));
        assertTrue(text(row.findViewById(R.id.gyt_home_lv_item_time)).startsWith("活动时间 : 20"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.gyt_home_lv_item_new).getVisibility());
        // This lets posted layout and image work run before the on-screen child is used below.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // This uses the laid-out child, not a fresh adapter view, because the picture is loaded
        // into the view actually shown.
        thumbnailLoads(list.getChildAt(0).findViewById(R.id.gyt_home_lv_item_img));

        // The last adapter row holds the "more" button. After it the list should hold 25 rows, 20
        // plus 5, with no footer left.
        last(list).findViewById(R.id.btn_more).performClick();
        Device.waitFor(() -> home.displayList.size() == 25);
        assertEquals(0, list.getFooterViewsCount());
        list.setSelection(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Pull-to-refresh is driven only after scrolling back to the first row.
        pull(home.findViewById(R.id.gyt_home_contentbar_rl));
        // A refresh reloads only the first page, so 25 rows drop to 20 and the footer row returns.
        Device.waitFor(() -> home.displayList.size() == 20);
        assertEquals(1, list.getFooterViewsCount());

        assertEquals(101L, firstRowsDetail(home).getIntent().getLongExtra("id", 0));

        pickCity(home, 3); // 深圳 has no events
        Device.waitFor(() -> home.noDataView.getVisibility() == View.VISIBLE);
        // Offline is set before the city is picked, so that city's load fails and shows the error
        // layout.
        Device.offline();
        pickCity(home, 2);
        View error = home.findViewById(R.id.net_error_layout);
        Device.waitFor(() -> error.getVisibility() == View.VISIBLE);
        Device.online();
        home.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> home.displayList.size() == 1);
        // Label and visibility are checked in one string. View.GONE is 8, so the expected text is
        // "广州 8".
        assertEquals("广州 " + View.GONE, text(home.areaButton) + " " + error.getVisibility());
        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        // Tapping the current-city text in the chooser clears the choice; the list then reloads
        // for 北京 with 20 rows.
        home.cityDialog.findViewById(R.id.gyt_area_dialog_tv_currentCity).performClick(); // clear: the located city
        Device.waitFor(() -> home.displayList.size() == 20);
        assertEquals("北京", text(home.areaButton));

        Device.offline();
        // The report screen is opened while offline, so it starts on its error layout; the refresh
        // below then loads the start URL.
        home.findViewById(R.id.gyt_home_titlebar_report_btn).performClick();
        ReportHomeAct report = (ReportHomeAct) App.next(home);
        assertEquals(View.VISIBLE, report.findViewById(R.id.net_error_layout).getVisibility());
        Device.online();
        report.findViewById(R.id.net_error_btn_refresh).performClick();
        WebView web = report.findViewById(R.id.gyt_report_home_wv);
        String start = "http://report.example/?act=cat&catid=920&pid=androidgyt";
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://report.example/?act=cat");
        assertEquals(start, shadowOf(web).getLastLoadedUrl()); // not reloaded on every error
        // The history is built by hand: the start page, then the URL the client loaded for the
        // show link. One back press returns to start and the second finishes the activity.
        shadowOf(web).pushEntryToHistory(start);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://report.example/?act=show&id=101");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        report.findViewById(R.id.gyt_report_home_titlebar_back_btn).performClick();
        assertEquals(start, web.getOriginalUrl());
        report.findViewById(R.id.gyt_report_home_titlebar_back_btn).performClick();
        assertTrue(report.isFinishing());

        App.savedCity(99); // a stored city that the city list no longer has, read at the next start
        // The in-memory id is reset so that the new HomeSubAct reads the stored id 99 instead of
        // the id chosen above.
        AppManager.savedCityId = -1;
        HomeSubAct next = Robolectric.buildActivity(HomeSubAct.class).setup().get();
        String label = text(next.areaButton);
        next.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        // Backing out of the chooser picks nothing, so the label must stay whatever the unknown
        // stored city produced.
        next.cityDialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(label, text(next.areaButton));
    }

    /**
     * Waits for the adapter, clicks a fresh view of row 0, and returns the next started activity
     * cast to ActionDetailAct.
     */
    static ActionDetailAct firstRowsDetail(HomeSubAct home) {
        Device.waitFor(() -> home.adapter != null);
        home.getListView().getAdapter().getView(0, null, home.getListView()).performClick();
        return (ActionDetailAct) App.next(home);
    }

    /**
     * Opens the chooser through the title button, then clicks a list position with a null view. It
     * reads the list from home.cityDialog, so it needs that field set by the open.
     */
    static void pickCity(HomeSubAct home, int position) {
        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        ListView cities = home.cityDialog.findViewById(R.id.gyt_area_dialog_lv_citys);
        cities.performItemClick(null, position, cities.getItemIdAtPosition(position));
    }

    /**
     * The cast throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /**
     * The loaded pictures are 120 pixels wide, so that width marks a downloaded thumbnail rather
     * than any other drawable.
     */
    static void thumbnailLoads(ImageView thumb) { // the stand-in's pictures are 120 wide
        Device.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
    }

    /**
     * Builds a fresh view of the adapter's last item; an empty adapter would ask for position -1.
     */
    static View last(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Drags down from the top of the layout well past its header, then lets go. */
    static void pull(View layout) {
        // There are four events one millisecond apart at x 100. The y values go 10, 40, 400, then
        // up at 400, a 390-pixel drag. Each event is recycled after dispatch.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 40, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
