package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HttpRunner.class)
public class StartActTest {

    @Test
    public void showsTheVersionName() throws Exception {
        Device.online();
        StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
        TextView version = act.findViewById(R.id.gyt_start_version);
        for (int i = 0; i < 100 && version.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("V" + Constants.APP_INFO.getVersionName(), version.getText().toString());
    }
}
