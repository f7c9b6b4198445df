/*
 * Drives the start screen's no-network dialog. A helper brings the start activity up while the
 * device reports no connection and waits for its loading dialog, and then each test clicks one of
 * the dialog's buttons. The settings button must launch the wireless-settings intent, or show a
 * toast when no activity can take it. Retry stays put until the device is online and then moves on
 * to the tab screen. Cancel finishes the start activity and closes the dialog.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class StartDialogTest {

    private static StartAct startOffline() {
        AppServer.start();
        Device.online();
        // The device ends up offline before the activity is built, so the start activity's first
        // network check finds no connection.
        Device.offline();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        Device.waitFor(() -> start.loadingDialog != null && start.loadingDialog.isShowing());
        return start;
    }

    @Test
    public void retryGoesOnOnceOnlineAndSettingsOpensTheWirelessSettings() {
        StartAct start = startOffline();
        Dialog dialog = start.loadingDialog;
        dialog.findViewById(R.id.gyt_start_dialog_set_btn).performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(start).getNextStartedActivity().getAction());
        // With checkActivities(true), Robolectric refuses intents that no activity resolves, so
        // the second settings click fails and the toast path runs.
        shadowOf(start.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.gyt_start_dialog_set_btn).performClick();
        assertEquals("无法打开网络设置！", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.gyt_start_dialog_confirm_btn).performClick();
        // Retrying while still offline leaves the dialog open and starts nothing.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(start).peekNextStartedActivity());
        Device.online();
        dialog.findViewById(R.id.gyt_start_dialog_confirm_btn).performClick();
        assertTrue(App.next(start) instanceof MainTabAct);
        assertTrue(start.isFinishing());
    }

    @Test
    public void cancelClosesTheStart() {
        StartAct start = startOffline();
        start.loadingDialog.findViewById(R.id.gyt_start_dialog_cancel_btn).performClick();
        assertTrue(start.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
