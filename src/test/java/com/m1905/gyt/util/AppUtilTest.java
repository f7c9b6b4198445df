/*
 * Tests AppUtil's video-play gate and its network-error dialog for different networks. on() sets
 * the active network's type and extra info, rebuilds AppManager.deviceInfo and sets up a fresh
 * activity. confirm() checks the latest dialog's message and that nothing has started yet, then
 * presses the positive button. On WiFi a video plays at once. On a cmwap APN a confirmed dialog
 * still starts nothing. On cmnet the first video waits for one confirmation and later videos play
 * without another dialog.
 */
package com.m1905.gyt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.DeviceIdentity;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(HttpRunner.class)
public class AppUtilTest {

    /** An activity on a device whose network (and APN) is as given when the app reads it. */
    private static Activity on(int type, String extra) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extra);
        shadowOf((ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        // The device info is rebuilt after the network is set, so it describes this network and
        // not the previous one.
        AppManager.deviceInfo = new DeviceIdentity(Device.context());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String started(Activity act) {
        return shadowOf(act).getNextStartedActivity().getStringExtra("playUrl");
    }

    private static AlertDialog confirm(Activity act, int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(act.getString(message), shadowOf(dialog).getMessage().toString());
        // Nothing may start before the user confirms, so the dialog is the only result of the play
        // request so far.
        assertNull(shadowOf(act).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void videoPlaysAtOnceOnWifiNotOverWapAndAfterOneConfirmOverMobile() {
        Activity act = on(ConnectivityManager.TYPE_WIFI, "\"gyt-wifi\"");
        AppUtil.playVideoIfAllowed(act, "http://img.example/video/1.mp4");
        assertEquals("http://img.example/video/1.mp4", started(act));

        act = on(ConnectivityManager.TYPE_MOBILE, "cmwap");
        AppUtil.playVideoIfAllowed(act, "http://img.example/video/1.mp4");
        confirm(act, R.string.play_state_1);
        // Even after confirming, a wap APN starts no playback.
        assertNull(shadowOf(act).getNextStartedActivity());

        act = on(ConnectivityManager.TYPE_MOBILE, "cmnet");
        AppUtil.playVideoIfAllowed(act, "http://img.example/video/2.mp4");
        AlertDialog first = confirm(act, R.string.play_state_2);
        assertEquals("http://img.example/video/2.mp4", started(act));
        AppUtil.playVideoIfAllowed(act, "http://img.example/video/3.mp4");
        assertEquals("http://img.example/video/3.mp4", started(act));
        // The second cmnet video shows no new dialog, so the latest dialog is still the one from
        // the first request.
        assertEquals(first, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void networkErrorShowsOnTheReportingActivityWithTheCurrentMessage() {
        Activity wap = on(ConnectivityManager.TYPE_MOBILE, "cmwap");
        AppUtil.showNetworkError(wap);
        wap.finish();
        // A mobile network with no extra info still counts as TYPE_MOBILE. The error dialog then
        // carries the message for this plain mobile case, not the wap message shown on the
        // finished first activity.
        Activity mobile = on(ConnectivityManager.TYPE_MOBILE, null); // no APN name
        assertEquals(ConnectivityManager.TYPE_MOBILE, AppManager.deviceInfo.getNetworkType());
        AppUtil.showNetworkError(mobile);
        assertEquals("\n由于网络不稳定，从服务器读取数据出现问题，请稍后重试！\n ",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }
}
