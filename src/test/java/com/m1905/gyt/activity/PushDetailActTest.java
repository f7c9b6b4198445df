/*
 * Checks that the screen opened from a push notification shows an event exactly as the normal
 * detail screen does. It then checks how that screen starts when the process is fresh. The first
 * test opens both screens for three events in different states, waits until each has settled, and
 * compares the lists built by shown; it then checks the apply button and the movie link. The
 * second test starts offline and retries through an outage. It then presses back, which must
 * finish both the start screen and this screen and open the tabs on the first tab with a working
 * version check. Each open call builds an activity through its whole lifecycle with the event id
 * as an extra.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class PushDetailActTest {

    @Test
    public void showsThePushedEventAsTheDetailScreenDoes() {
        App.savedCity(1);
        App.startToTabs();
        for (long id : new long[] {101, 109, 117}) { // running, not started, ended
            Activity detail = open(ActionDetailAct.class, id);
            // Both screens must settle before shown runs, because the countdown text is written
            // after loading and an early read would compare an empty text.
            Device.waitFor(() -> settled(detail));
            Activity pushed = open(PushDetailAct.class, id);
            Device.waitFor(() -> settled(pushed));
            // The lists are compared element by element, so each screen must match every text,
            // both clickable flags and the countdown visibility.
            assertEquals(shown(detail), shown(pushed));
        }
        PushDetailAct pushed = (PushDetailAct) open(PushDetailAct.class, 101);
        Device.waitFor(() -> settled(pushed));
        pushed.findViewById(R.id.gyt_detail_long_btn).performClick();
        Intent apply = shadowOf(pushed).getNextStartedActivity();
        assertEquals(TicketObtainAct.class.getName(), apply.getComponent().getClassName());
        assertEquals(101, apply.getLongExtra("id", 0));
        pushed.findViewById(R.id.gyt_action_detail_movie).performClick();
        assertEquals("北方来信", shadowOf(pushed).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void offlineItShowsTheErrorAndRetriesAndBackOpensTheTabsWhoseVersionCheckWorks() {
        // Clearing the cached version reply makes the pushed screen behave as if the start screen
        // never fetched one.
        StartAct.versionInfo = null; // a fresh process, started from the notification
        AppServer.start();
        Device.offline();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // The start screen is already running offline, so the pushed screen opens straight onto
        // its error layout.
        PushDetailAct pushed = (PushDetailAct) open(PushDetailAct.class, 101);
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.net_error_layout).getVisibility());

        Device.online();
        AppServer.setDown(true); // the update check gets no reply: the error again, whose retry loads from the start
        pushed.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> pushed.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        // The second retry, with the device online, loads the event and fills the title.
        Device.online();
        pushed.findViewById(R.id.net_error_btn_refresh).performClick();
        Device.waitFor(() -> settled(pushed));
        assertEquals("《北方来信》王府井首映观影团", text(pushed, R.id.gyt_action_detail_title));

        // Back here finishes both the pushed screen and the start screen created earlier. The next
        // screen is the tab host.
        pushed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pushed.isFinishing());
        assertTrue(start.isFinishing());
        MainTabAct tabs = (MainTabAct) App.next(pushed);
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertTrue(tabs.getCurrentActivity() instanceof HomeSubAct);
        // The version row on the settings tab must still open its dialog after this start path,
        // even though the cached reply was cleared.
        SettingSubActTest.settingsTab(tabs).findViewById(R.id.setting_home_about_version_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gyt_version_dialog_content).isShown());
    }

    static Activity open(Class<? extends Activity> type, long id) {
        Intent intent = new Intent(Device.context(), type).putExtra("id", id);
        // setup runs create, start and resume, so the activity has already begun loading when it
        // is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Loaded, and the countdown, if shown, written. */
    static boolean settled(Activity act) {
        // A screen counts as settled only when loading is hidden and either the countdown is not
        // visible or its time text is non-empty.
        return act.findViewById(R.id.llLoading).getVisibility() == View.GONE
                && (act.findViewById(R.id.gyt_action_detail_countdown_rl).getVisibility() != View.VISIBLE
                        || text(act, R.id.gyt_action_detail_bottom_countdown_time).length() > 0);
    }

    static List<Object> shown(Activity act) {
        // The fields are read in a fixed order, because equal lists need the same order on both
        // screens.
        List<Object> out = new ArrayList<>();
        for (int id : new int[] {R.id.gyt_action_detail_title, R.id.gyt_action_detail_endtime,
                R.id.gyt_action_detail_deadline, R.id.gyt_action_detail_address, R.id.gyt_action_detail_introduce_tv,
                R.id.gyt_action_detail_bottom_countdown_time, R.id.gyt_action_detail_ticket_btn, R.id.gyt_detail_long_btn}) {
            out.add(text(act, id));
        }
        out.add(act.findViewById(R.id.gyt_detail_long_btn).isClickable());
        out.add(act.findViewById(R.id.gyt_action_detail_ticket_btn).isClickable());
        out.add(act.findViewById(R.id.gyt_action_detail_countdown_rl).getVisibility());
        return out;
    }
}
