/*
 * Checks that the slide switch decides its state from where a touch is released relative to its
 * midpoint, and that its toggle listener hears only real changes of state.
 */
package com.m1905.gyt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.m1905.gyt.R;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class MySlipSwitchTest {

    private static void touch(MySlipSwitch s, int action, float x) {
        // Down time and event time are both 0 and y is fixed at 1, so only the action and x vary
        // between events.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    @Test
    public void theReleasePositionDecidesAndTheListenerHearsOnlyChanges() {
        MySlipSwitch s = new MySlipSwitch(Device.context(), null);
        s.setBitmaps(R.drawable.gyt_setting_home_slide_bg, R.drawable.gyt_setting_home_slide_bg_off,
                R.drawable.gyt_setting_home_slide_btn);
        List<Boolean> heard = new ArrayList<>();
        s.setOnToggleListener(heard::add);
        // measure(0, 0) passes unspecified specs, so the measured width is the one the switch
        // picks for itself.
        s.measure(0, 0);
        // With a measured width of 100, half is 50: x 99 is the right edge, 50 is just right of
        // the middle and 49 just left of it.
        int half = s.getMeasuredWidth() / 2;

        // pressed on the right, released just right of the middle: on
        touch(s, MotionEvent.ACTION_DOWN, 2 * half - 1);
        touch(s, MotionEvent.ACTION_MOVE, 1);
        touch(s, MotionEvent.ACTION_UP, half);
        assertTrue(s.isChecked());
        // released on the right again: no change, nothing heard
        touch(s, MotionEvent.ACTION_DOWN, 1);
        touch(s, MotionEvent.ACTION_UP, 2 * half - 1);
        assertTrue(s.isChecked());
        // pressed on the right, released just left of the middle: off
        touch(s, MotionEvent.ACTION_DOWN, 2 * half - 1);
        touch(s, MotionEvent.ACTION_UP, half - 1);
        assertFalse(s.isChecked());
        // The unchanged second release added nothing, so the listener heard exactly two changes.
        assertEquals(List.of(true, false), heard);
    }
}
