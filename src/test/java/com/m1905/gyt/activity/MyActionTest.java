package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.last;
import static com.m1905.gyt.activity.HomeTest.pull;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActionItem;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class MyActionTest {

    @Test
    public void myEventsPagesRefreshesAndOpensDetailAndHome() throws Exception {
        AppServer.start(); // 赵六 applied for the 23 open events, from another phone
        for (long id : new long[] {101, 102, 103, 104, 105, 106, 108, 110, 111, 112, 113, 114, 115, 116, 120, 121,
                122, 123, 124, 125, 201, 202, 301}) {
            new URL("http://api.example/Client/apply?aid=" + id + "&username=" + URLEncoder.encode("赵六",
                    StandardCharsets.UTF_8) + "&mobile=13700000000&Did=860000000000777").openStream().close();
        }
        Device.context().getSharedPreferences("gyt_sp_id", 0).edit().putString("username", "赵六")
                .putString("userphone", "13700000000").commit();
        MainTabAct tabs = App.startToTabs();
        tabs.getTabHost().setCurrentTab(2);
        MyActionSubAct mine = (MyActionSubAct) tabs.getCurrentActivity();
        ListView list = mine.getListView();
        Device.waitFor(() -> mine.items.size() == 20);
        assertEquals("《最后一场雪》广州观影团", ((ActionItem) mine.items.get(0)).getTitle());

        mine.findViewById(R.id.gyt_action_titlebar_finish).performClick();
        Device.waitFor(() -> mine.noDataView.getVisibility() == View.VISIBLE);
        Device.offline();
        mine.findViewById(R.id.gyt_action_titlebar_process).performClick();
        View error = mine.findViewById(R.id.net_error_layout);
        Device.waitFor(() -> error.getVisibility() == View.VISIBLE);
        Device.online();
        mine.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> mine.items.size() == 20);
        assertEquals(View.GONE, error.getVisibility());

        assertEquals(1, list.getFooterViewsCount());
        last(list).findViewById(R.id.btn_more).performClick();
        Device.waitFor(() -> mine.items.size() == 23);
        assertEquals(0, list.getFooterViewsCount());
        list.setSelection(0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        pull(mine.findViewById(R.id.gyt_action_contentbar_layout));
        Device.waitFor(() -> mine.items.size() == 20);

        list.getAdapter().getView(0, null, list).performClick();
        ActionDetailAct detail = (ActionDetailAct) App.next(mine);
        assertEquals(301L, detail.getIntent().getLongExtra("id", 0));

        mine.findViewById(R.id.gyt_action_titlebar_finish).performClick();
        Device.waitFor(() -> mine.noDataView.getVisibility() == View.VISIBLE);
        mine.noDataView.performClick();
        assertEquals(0, tabs.getTabHost().getCurrentTab());
    }
}
