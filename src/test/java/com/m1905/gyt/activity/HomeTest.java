package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HttpRunner.class)
public class HomeTest {

    @Test
    public void homeListsPagesRefreshesAndOpensDetailAndReport() {
        App.savedCity(1);
        HomeSubAct home = (HomeSubAct) App.startToTabs().getCurrentActivity();
        ListView list = home.getListView();
        Device.waitFor(() -> home.adapter != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("《北方来信》王府井首映观影团", text(row, R.id.gyt_home_lv_item_title));
        assertTrue(text(row, R.id.gyt_home_lv_item_count).contains("120"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.gyt_home_lv_item_new).getVisibility());
        assertEquals(home.getString(R.string.home_item_join_will), text(row, R.id.gyt_home_lv_item_join_btn));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ImageView thumb = list.getChildAt(0).findViewById(R.id.gyt_home_lv_item_img);
        Device.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);

        last(list).findViewById(R.id.btn_more).performClick();
        Device.waitFor(() -> home.displayList.size() == 25);
        assertEquals(0, list.getFooterViewsCount());

        list.setSelection(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        pull(home.findViewById(R.id.gyt_home_contentbar_rl));
        Device.waitFor(() -> home.displayList.size() == 20);
        assertEquals(1, list.getFooterViewsCount());

        list.getAdapter().getView(0, null, list).performClick();
        ActionDetailAct detail = (ActionDetailAct) App.next(home);
        assertEquals(101L, detail.getIntent().getLongExtra("id", 0));

        pickCity(home, 3); // 深圳 has no events
        Device.waitFor(() -> home.noDataView.getVisibility() == View.VISIBLE);
        Device.offline();
        pickCity(home, 2);
        View error = home.findViewById(R.id.net_error_layout);
        Device.waitFor(() -> error.getVisibility() == View.VISIBLE);
        Device.online();
        home.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> home.displayList.size() == 1);
        assertEquals(View.GONE, error.getVisibility());

        Device.offline();
        home.findViewById(R.id.gyt_home_titlebar_report_btn).performClick();
        ReportHomeAct report = (ReportHomeAct) App.next(home);
        assertEquals(View.VISIBLE, report.findViewById(R.id.net_error_layout).getVisibility());
        Device.online();
        report.findViewById(R.id.net_error_btn_refresh).performClick();
        WebView web = report.findViewById(R.id.gyt_report_home_wv);
        assertEquals("http://report.example/?act=cat&catid=920&pid=androidgyt", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(web.getOriginalUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://report.example/?act=show&id=101");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        View back = report.findViewById(R.id.gyt_report_home_titlebar_back_btn);
        back.performClick();
        assertEquals("http://report.example/?act=cat&catid=920&pid=androidgyt", web.getOriginalUrl());
        back.performClick();
        assertTrue(report.isFinishing());
    }

    static void pickCity(HomeSubAct home, int position) {
        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        ListView cities = home.cityDialog.findViewById(R.id.gyt_area_dialog_lv_citys);
        cities.performItemClick(null, position, cities.getItemIdAtPosition(position));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View last(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Drags down from the top of the layout well past its header, then lets go. */
    static void pull(View layout) {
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
