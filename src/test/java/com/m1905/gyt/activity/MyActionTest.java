/*
 * Drives the "my events" tab against the local server from sign-up to detail. The test files
 * applications for one user and stores that user's name and phone, then opens the tabs. It checks
 * the in-progress and finished lists, how a recycled row is redrawn, and the offline error and
 * retry. It then covers paging through the footer, pull to refresh, and opening a detail. The
 * helper row turns one list row into a single string, so each assertion compares a whole row.
 * Order matters: the applications and preferences must exist before the tab first loads.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.last;
import static com.m1905.gyt.activity.HomeTest.pull;
import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActionItem;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class MyActionTest {

    @Test
    public void myEventsInProgressAndFinishedWithPrizesPagesRefreshesAndOpensDetail() throws Exception {
        AppServer.start(); // 张三 (201 and three finished on record) applies for the 22 other open events
        // With the one in-progress event already on record, these 22 applications make 23 in
        // progress. That gives a first page of 20 and a second page of 3.
        for (long id : new long[] {101, 102, 103, 104, 105, 106, 108, 110, 111, 112, 113, 114, 115, 116, 120, 121,
                122, 123, 124, 125, 202, 301}) {
            new URL("http://api.example/Client/apply?aid=" + id + "&username=%E5%BC%A0%E4%B8%89&mobile=13800000001"
                    + "&Did=860000000000099").openStream().close();
        }
        // This is written before the tabs start, so the screen that loads the user's events
        // already sees this user.
        Device.context().getSharedPreferences("gyt_sp_id", 0).edit().putString("username", "张三")
                .putString("userphone", "13800000001").commit();
        MainTabAct tabs = App.startToTabs();
        tabs.getTabHost().setCurrentTab(2);
        MyActionSubAct mine = (MyActionSubAct) tabs.getCurrentActivity();
        ListView list = mine.getListView();
        // The first page holds 20 of the 23 in-progress events.
        Device.waitFor(() -> mine.items.size() == 20);
        assertEquals("《最后一场雪》广州观影团 GONE GONE", row(list, 0)); // in progress: no prize state

        mine.findViewById(R.id.gyt_action_titlebar_finish).performClick();
        // The finished list holds exactly the three finished events on record, so no footer page
        // follows.
        Device.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("春季电影沙龙 " + R.drawable.gyt_action_process + " GONE", row(list, 0)); // not drawn yet
        assertEquals("《夏日列车》首映礼 " + R.drawable.gyt_action_no + " 13955556666  13677778888  ", row(list, 1));
        assertEquals("《北方来信》主创见面会 " + R.drawable.gyt_action_yes + " 13800000001  13911112222  13733334444  wait",
                row(list, 2));
        // One view is drawn three times: first with winners, then in mode 1, then in mode 2 with
        // the mobiles cleared. The last draw must show the state image and an empty winner text,
        // so nothing is left over from the earlier draw.
        View recycled = mine.listAdapter.getView(1, null, list); // drawn with winners, in mode 1, then with none
        ((ActionItem) mine.items.get(1)).setMobiles("");
        mine.listAdapter.setMode(1);
        mine.listAdapter.getView(1, recycled, list);
        mine.listAdapter.setMode(2);
        mine.listAdapter.getView(1, recycled, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.gyt_action_lv_item_img_state).getVisibility());
        assertEquals("", text(recycled.findViewById(R.id.gyt_action_lv_item_win_name)));

        // Going offline before tapping the in-progress title makes that reload fail and show the
        // error layout. The refresh button then reloads the first page once the device is online.
        Device.offline();
        mine.findViewById(R.id.gyt_action_titlebar_process).performClick();
        View error = mine.findViewById(R.id.net_error_layout);
        Device.waitFor(() -> error.getVisibility() == View.VISIBLE);
        Device.online();
        mine.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> mine.items.size() == 20);
        assertEquals(View.GONE, error.getVisibility());
        // A footer is present because 20 of 23 are shown. After the "more" tap loads the last 3,
        // the footer is removed.
        assertEquals(1, list.getFooterViewsCount());
        last(list).findViewById(R.id.btn_more).performClick();
        Device.waitFor(() -> mine.items.size() == 23);
        assertEquals(0, list.getFooterViewsCount());
        // The list is scrolled to the top and the looper idled before the pull, so the gesture
        // starts at the top and the refresh brings the list back to 20.
        list.setSelection(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        pull(mine.findViewById(R.id.gyt_action_contentbar_layout));
        Device.waitFor(() -> mine.items.size() == 20);

        // The first row is event 301, the last one applied for, and tapping it passes that id to
        // the next screen.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(301L, App.next(mine).getIntent().getLongExtra("id", 0));
    }

    /** Title, prize image (or GONE), winners (or GONE), "wait" when the contact note shows. */
    static String row(ListView list, int position) {
        // A fresh row is built with no view to reuse, so the result reflects only this position.
        // Drawables are matched by the resource id Robolectric records.
        View row = list.getAdapter().getView(position, null, list);
        ImageView state = row.findViewById(R.id.gyt_action_lv_item_img_state);
        String s = text(row.findViewById(R.id.gyt_action_lv_item_title)) + " "
                + (state.getVisibility() == View.GONE ? "GONE" : shadowOf(state.getDrawable()).getCreatedFromResId()) + " "
                + (row.findViewById(R.id.gyt_action_lv_item_win_layout).getVisibility() == View.GONE ? "GONE"
                        : text(row.findViewById(R.id.gyt_action_lv_item_win_name)));
        return row.findViewById(R.id.gyt_action_lv_item_wait).getVisibility() == View.VISIBLE ? s + "wait" : s;
    }
}
