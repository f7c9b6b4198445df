/*
 * Sets up the device conditions the app reads under Robolectric and lets tests wait for background
 * work. online() installs a connected WiFi network, phone identifiers and mounted external
 * storage, and marks AppServer as up. offline() removes the active network and marks AppServer as
 * down, so the two calls are each other's reverse. waitFor repeatedly runs the main looper so that
 * work posted from other threads gets delivered. context() returns the Robolectric application
 * that all the system services here come from.
 */
package com.m1905.gyt.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppServer;

/** The host's part of a device under Robolectric: online on WiFi, phone ids, mounted storage; offline reaches no server. */
public final class Device {
    private Device() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void online() {
        // The network reports CONNECTED in both its detailed and plain state, with WiFi type,
        // subtype 0 and availability true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo("\"gyt-wifi\"");
        // The type name is written straight into the field so that getTypeName() reports WIFI.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(connectivity()).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460000000000001");
        shadowOf(tm).setLine1Number("13800000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Pairs with offline(), which marks the server down, so a test can switch between the two
        // states and back.
        AppServer.setDown(false);
    }

    public static void offline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        AppServer.setDown(true);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // There are at most 400 rounds, and each sleeps 25 ms only if running the looper did not
        // satisfy the condition. A condition met after the third idle returns after two sleeps,
        // about 50 ms. A condition that is never met gives up after roughly ten seconds of
        // sleeping.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // A last idle and check after the loop means a post that arrived during the final sleep
        // still counts before the timeout error.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
