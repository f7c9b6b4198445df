/*
 * Tests the settings tab's push switches and its version check. settingsTab switches to tab index
 * 3 and is shared with other test classes. drag simulates a horizontal swipe across a switch. In
 * the push test, the stored values are written after the tabs start but before the settings tab is
 * opened, and the switches must show them. A drag or a row tap changes both a switch and the
 * matching AppManager field. Leaving the app through the back confirmation writes the final values
 * back to preferences.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.adapter.MySlipSwitch;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpRunner.class)
public class SettingSubActTest {

    static SettingSubAct settingsTab(MainTabAct tabs) {
        tabs.getTabHost().setCurrentTab(3);
        return (SettingSubAct) tabs.getCurrentActivity();
    }

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // All three events share one time and the same y of 5. Only x changes, with a move at the
        // midpoint between the start and end points.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (from + to) / 2, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void pushSwitchesShowTheStoredStateADragOrARowTapSetsItAndExitSavesIt() {
        MainTabAct tabs = App.startToTabs();
        // A stored 0 must show as unchecked and a 1 as checked.
        AppManager.alarmEditor.putInt("push_new", 0).putInt("push_win", 1).commit();
        SettingSubAct settings = settingsTab(tabs);
        MySlipSwitch newSwitch = settings.findViewById(R.id.gyt_setting_home_new_btn);
        MySlipSwitch winSwitch = settings.findViewById(R.id.gyt_setting_home_win_btn);
        assertFalse(newSwitch.isChecked());
        assertTrue(winSwitch.isChecked());

        // There is no layout pass here, so measure with unspecified sizes gives the switch its
        // natural width for the drag ends.
        newSwitch.measure(0, 0);
        float width = newSwitch.getMeasuredWidth();
        // A drag from x=1 to width-1 turns the first switch on, and the reverse turns the second
        // off.
        drag(newSwitch, 1, width - 1);
        drag(winSwitch, width - 1, 1);
        assertTrue(newSwitch.isChecked());
        assertFalse(winSwitch.isChecked());
        assertEquals(1, AppManager.pushNew);
        assertEquals(0, AppManager.pushWin);
        // Tapping the row toggles the first switch back off, so both stored values end as 0.
        settings.findViewById(R.id.gyt_setting_home_new_layout).performClick();
        assertFalse(newSwitch.isChecked());

        // Back on the tab host asks for confirmation first. Only the positive button exits and
        // saves the switch values.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(tabs::isFinishing);
        assertEquals(0, AppManager.alarmSp.getInt("push_new", -1));
        assertEquals(0, AppManager.alarmSp.getInt("push_win", -1));
    }

    @Test
    public void versionCheckOfflineAsksToRetryOtherwiseSaysLatest() {
        SettingSubAct settings = settingsTab(App.startToTabs());
        View row = settings.findViewById(R.id.setting_home_about_version_layout);
        Device.offline();
        row.performClick();
        // Offline, the version row shows only the retry toast and opens no dialog.
        assertEquals(settings.getString(R.string.net_date_retry), ShadowToast.getTextOfLatestToast());

        Device.online();
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Online with no newer version, the dialog reports that the version is already the latest,
        // and its confirm button closes it.
        assertEquals(settings.getString(R.string.setting_version_dialog_no),
                ((TextView) dialog.findViewById(R.id.gyt_version_dialog_content)).getText().toString());
        dialog.findViewById(R.id.gyt_version_dialog_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
