package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActivityListItem;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class StartToTabsTest {

    @Test
    public void startReachesTheTabsWithTheChosenCitysEvents() {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        assertEquals(4, tabs.getTabWidget().getTabCount());
        HomeSubAct home = (HomeSubAct) tabs.getCurrentActivity();
        ListView list = home.getListView();
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(20, home.displayList.size());
        assertTrue(((ActivityListItem) home.displayList.get(0)).getTitle().length() > 0);
    }
}
