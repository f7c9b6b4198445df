package com.m1905.gyt.common;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class LocationQueryHelperTest {

    @Test
    public void withNoNetworkTheReplyIsMinusOne() {
        Device.offline();
        List<Integer> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        LocationQueryHelper.requestLocation(Device.context(), handler, 2);
        Device.waitFor(() -> !replies.isEmpty());
        assertEquals(List.of(-1), replies);
    }
}
