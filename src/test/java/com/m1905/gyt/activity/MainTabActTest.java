/*
 * Tests MainTabAct. A tag of -1 on StartAct lands on the my-events tab, and a tabIndex extra on a
 * new intent switches tabs. The exit dialog on back is covered too. Confirming saves the chosen
 * city and an identity string, deletes the cache when the box is ticked, and registers for push
 * and starts PushMessageService. With both push switches stored off, exit stops the service and
 * registers nothing. Before each test, the server and three singletons are reset so no state leaks
 * between tests.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.push.PushMessageService;
import com.m1905.gyt.push.PushPrefs;
import com.m1905.gyt.push.PushRequester;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class MainTabActTest {

    /** Each test is a new process on a fresh stand-in: the singletons would otherwise keep the previous test's application. */
    @Before
    public void freshProcess() {
        AppServer.reset();
        // The singletons are cleared through reflection because they are private statics; each is
        // rebuilt on first use against the new application.
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(PushRequester.class, "instance", null);
    }

    /**
     * Checks the current tab index, then checks each of the four tabs. The selected tab must have
     * the "on" text color and icon, and every other tab the "off" ones.
     */
    private static void assertSelected(MainTabAct tabs, int selected) {
        // Array index is tab index: 0 home, 1 current, 2 action, 3 setting.
        int[] off = {R.drawable.gyt_main_home_nor, R.drawable.gyt_main_current_nor, R.drawable.gyt_main_action_nor, R.drawable.gyt_main_setting_nor};
        int[] on = {R.drawable.gyt_main_home_sel, R.drawable.gyt_main_current_sel, R.drawable.gyt_main_action_sel, R.drawable.gyt_main_setting_sel};
        assertEquals(selected, tabs.getTabHost().getCurrentTab());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabWidget().getChildTabViewAt(i);
            int color = tabs.getResources().getColor(i == selected ? R.color.tab_texton : R.color.tab_textoff);
            assertEquals(color, ((TextView) tab.findViewById(R.id.gyt_tab_tv)).getCurrentTextColor());
            ImageView icon = tab.findViewById(R.id.gyt_tab_img);
            // getCreatedFromResId tells which drawable resource the icon background was inflated
            // from.
            assertEquals(i == selected ? on[i] : off[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void tagMinus1OpensMyEventsAndTabIndexSelectsATab() {
        App.savedCity(1);
        // App.next follows StartAct's started activity to the tabs.
        MainTabAct tabs = (MainTabAct) App.next(App.launch(new Intent(Device.context(), StartAct.class).putExtra("tag", -1L)));
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(tabs.getCurrentActivity() instanceof MyActionSubAct);
        assertSelected(tabs, 2);
        // onNewIntent is called directly, as for an intent delivered to a running activity.
        tabs.onNewIntent(new Intent(tabs, MainTabAct.class).putExtra("tabIndex", 3));
        assertTrue(tabs.getCurrentActivity() instanceof SettingSubAct);
        assertSelected(tabs, 3);
    }

    /**
     * Only ACTION_DOWN is sent, and the newest dialog is returned as the exit AlertDialog.
     */
    private static AlertDialog back(MainTabAct tabs) {
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * assertTrue fails if the file already exists, so each test needs a cache directory without
     * it.
     */
    private static File cachedFile() throws IOException {
        File cached = new File(Constants.CACHE_DIR, "viewed");
        assertTrue(cached.createNewFile());
        return cached;
    }

    @Test
    public void backAsksToExitAndConfirmSavesTheStateAndStartsPush() throws IOException {
        App.savedCity(2);
        MainTabAct tabs = App.startToTabs();
        File cached = cachedFile();
        // The negative button only dismisses the dialog; the activity must keep running.
        back(tabs).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(tabs.isFinishing());

        AlertDialog exit = back(tabs);
        // Ticking the box is what makes the confirm below delete the cached file.
        exit.findViewById(R.id.clearCb).performClick();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(tabs::isFinishing);
        SharedPreferences saved = Device.context().getSharedPreferences("gyt_sp_id", 0);
        assertEquals(2, saved.getLong("chooseCityId", -1));
        // The identity is a comma-separated string. Field 3 must be the device id, and field 10
        // must parse to a positive long.
        String[] identity = saved.getString("identify", "").split(",");
        assertEquals("860000000000001", identity[3]);
        assertTrue(Long.parseLong(identity[10]) > 0);
        SharedPreferences alarm = Device.context().getSharedPreferences("alarm_sp", 0);
        assertEquals(1, alarm.getInt("push_new", 0));
        assertEquals(1, alarm.getInt("push_win", 0));
        assertEquals("860000000000001", alarm.getString("deviceID", null));
        assertFalse(cached.exists());
        List<Map<String, String>> registered = AppServer.registrations();
        // Two registrations are expected after exit, the first carrying the device id.
        assertEquals(2, registered.size());
        assertEquals("860000000000001", registered.get(0).get("deviceId"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PushMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withBothSwitchesSavedOffExitStopsPushAndAnUntickedBoxKeepsTheCache() throws IOException {
        App.savedCity(1);
        // Both switches are written as 0 before the tabs start, so exit sees push turned off.
        Device.context().getSharedPreferences("alarm_sp", 0).edit().putInt("push_new", 0).putInt("push_win", 0).commit();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushMessageService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MainTabAct tabs = App.startToTabs();
        File cached = cachedFile();

        back(tabs).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(tabs::isFinishing);
        // The box was left unticked, so the cached file must survive.
        assertTrue(cached.exists());
        SharedPreferences alarm = Device.context().getSharedPreferences("alarm_sp", 0);
        // The defaults are 1, so a sum of 0 proves both keys are stored as 0.
        assertEquals(0, alarm.getInt("push_new", 1) + alarm.getInt("push_win", 1));
        assertEquals(PushMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AppServer.registrations().isEmpty());
    }
}
