/*
 * Checks the launch path from the start activity to the four-tab main screen with a saved city.
 * One test waits for the home tab's list to fill with twenty events. Another launches the start
 * activity with a tag extra and checks what it leaves behind before handing off: the tag passed
 * on, the cache directory, the stored identity string, the city list, a message delay and the
 * download URL. The third has the server answer with update type 1 and checks that the city file
 * and its URL are replaced and that the check is recorded.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActivityListItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class StartToTabsTest {

    @Test
    public void startReachesTheTabsWithTheChosenCitysEvents() {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        assertEquals(4, tabs.getTabWidget().getTabCount());
        HomeSubAct home = (HomeSubAct) tabs.getCurrentActivity();
        ListView list = home.getListView();
        // The list loads asynchronously, so the test waits until the adapter holds rows before it
        // reads displayList.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(20, home.displayList.size());
        assertTrue(((ActivityListItem) home.displayList.get(0)).getTitle().length() > 0);
    }

    @Test
    public void startFetchesWhatTheAppNeedsThenHandsTheTagToTheTabs() {
        App.savedCity(1);
        StartAct start = App.launch(new Intent(Device.context(), StartAct.class).putExtra("tag", -1L));
        MainTabAct tabs = (MainTabAct) App.next(start);
        assertTrue(start.isFinishing());
        // The default of 0 differs from -1, so a tag extra that was not passed on would fail here.
        assertEquals(-1L, tabs.getIntent().getLongExtra("tag", 0));
        assertTrue(new File(Constants.CACHE_DIR).isDirectory());
        // Only the leading fields of the comma-separated identity are fixed; the rest of the
        // string is left open.
        assertTrue(AppManager.identifySp.getString("identify", "").startsWith("0,,0,860000000000001,"));
        assertEquals(4, LocalityHelper.cities.length);
        Device.waitFor(() -> AppManager.alarmSp.getLong("message_delay", 0) > 0);
        assertEquals("http://downloads.example/pack/android/client/mobilefree.apk", AppManager.appDownloadUrl);
    }

    @Test
    public void replyType1ReloadsTheCityFileFromTheReplyAndRecordsTheCheck() throws IOException {
        AppServer.start();
        AppServer.setUpdateType(1);
        new File(Constants.ROOT_DIR).mkdirs();
        // A city file with a single city is written first, so finding four cities afterwards
        // proves the file was reloaded from the reply.
        try (FileWriter old = new FileWriter(LocalityHelper.localityFilePath)) {
            old.write("<locality><city id=\"9\" name=\"旧城\"/></locality>");
        }
        Constants.LOCALITY_URL = "http://mapps.example/old/locality.xml";
        // Taken before launch so the recorded check time, the second field of version_mini, can be
        // bounded from below.
        long before = System.currentTimeMillis();
        App.next(App.launch(new Intent(Device.context(), StartAct.class)));
        assertEquals("http://mapps.example/service/Html/locality.xml", Constants.LOCALITY_URL);
        assertEquals(4, LocalityHelper.cities.length);
        String[] check = AppManager.identifySp.getString("version_mini", "").split(",");
        assertEquals("20120412", check[0]);
        assertTrue(Long.parseLong(check[1]) >= before);
    }
}
