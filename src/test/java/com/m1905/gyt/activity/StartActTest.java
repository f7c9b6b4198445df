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

@RunWith(HttpRunner.class)
public class StartActTest {

    @Test
    public void showsTheVersionName() {
        Device.online();
        StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
        TextView version = act.findViewById(R.id.gyt_start_version);
        Device.waitFor(() -> version.getText().length() > 0);
        assertEquals("V" + Constants.APP_INFO.getVersionName(), version.getText().toString());
    }
}
