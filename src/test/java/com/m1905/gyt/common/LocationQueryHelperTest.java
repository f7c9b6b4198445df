/*
 * Checks the replies to a location request. A helper makes the request with a main-looper handler
 * and collects the what code of each message until at least one arrives. With no network the only
 * reply is -1. With a CDMA cell on operator 46003, the request sent to the server carries country
 * code 460, and the lookup that finds nothing also replies -1.
 */
package com.m1905.gyt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class LocationQueryHelperTest {

    /** Requests the location and returns the message kinds the handler gets, once it has one. */
    private static List<Integer> replies() {
        List<Integer> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        LocationQueryHelper.requestLocation(Device.context(), handler, 2);
        // The list is returned as soon as one reply arrives, so comparing it with a one-element
        // list rules out only replies delivered by then.
        Device.waitFor(() -> !replies.isEmpty());
        return replies;
    }

    @Test
    public void withNoNetworkTheReplyIsMinusOne() {
        Device.offline();
        assertEquals(List.of(-1), replies());
    }

    @Test
    public void aCdmaCellIsSentWithItsCountryCodeAndALookupThatFindsNothingRepliesMinusOne() {
        AppServer.start();
        Device.online();
        TelephonyManager tm = (TelephonyManager) Device.context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
        // The operator code 46003 begins with the country code 460, which the request must carry
        // as a number.
        shadowOf(tm).setNetworkOperator("46003");
        shadowOf(tm).setCellLocation(new CdmaCellLocation());
        assertEquals(List.of(-1), replies());
        // The request body is given as the failure message, so a mismatch shows exactly what was
        // sent.
        assertTrue(AppServer.locateRequest(), AppServer.locateRequest().contains("\"mobile_country_code\":460,"));
    }
}
