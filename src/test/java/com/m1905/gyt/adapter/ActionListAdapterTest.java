package com.m1905.gyt.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.app.TabActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class ActionListAdapterTest {

    @Test
    public void finishedRowsShowNotDrawnWonAndLost() {
        Device.context().getSharedPreferences("gyt_sp_id", 0).edit().putString("username", "张三")
                .putString("userphone", "13800000001").commit();
        TabActivity tabs = App.startToTabs();
        tabs.getTabHost().setCurrentTab(2);
        ListActivity mine = (ListActivity) tabs.getCurrentActivity();
        Device.waitFor(() -> mine.getListView().getAdapter() != null && mine.getListView().getAdapter().getCount() == 1);
        assertEquals("《星河守望者》上海观影团 GONE GONE", row(mine, 0)); // in progress: no prize state
        mine.findViewById(R.id.gyt_action_titlebar_finish).performClick();
        Device.waitFor(() -> mine.getListView().getAdapter() != null && mine.getListView().getAdapter().getCount() == 3);
        assertEquals("春季电影沙龙 " + R.drawable.gyt_action_process + " GONE", row(mine, 0));
        assertEquals("《夏日列车》首映礼 " + R.drawable.gyt_action_no + " 13955556666  13677778888  ", row(mine, 1));
        assertEquals("《北方来信》主创见面会 " + R.drawable.gyt_action_yes + " 13800000001  13911112222  13733334444  wait",
                row(mine, 2));
    }

    /** Title, prize image (or GONE), winners (or GONE), "wait" when the contact note shows. */
    static String row(ListActivity mine, int position) {
        ListView list = mine.getListView();
        View row = list.getAdapter().getView(position, null, list);
        ImageView state = row.findViewById(R.id.gyt_action_lv_item_img_state);
        String text = ((TextView) row.findViewById(R.id.gyt_action_lv_item_title)).getText() + " "
                + (state.getVisibility() == View.GONE ? "GONE" : shadowOf(state.getDrawable()).getCreatedFromResId()) + " "
                + (row.findViewById(R.id.gyt_action_lv_item_win_layout).getVisibility() == View.GONE ? "GONE"
                        : ((TextView) row.findViewById(R.id.gyt_action_lv_item_win_name)).getText());
        return row.findViewById(R.id.gyt_action_lv_item_wait).getVisibility() == View.VISIBLE ? text + "wait" : text;
    }
}
