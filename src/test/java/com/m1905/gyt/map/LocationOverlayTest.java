/*
 * Checks how LocationOverlay handles tasks passed to runOnFirstFix. Before the first location fix,
 * runOnFirstFix returns false and holds the task. When a simulated GPS fix arrives, every held
 * task runs. After that, a new task is accepted with true and still runs.
 */
package com.m1905.gyt.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class LocationOverlayTest {

    @Test
    public void tasksQueuedBeforeTheFirstFixRunWhenItComes() throws Exception {
        LocationOverlay overlay = new LocationOverlay(Device.context(), null);
        overlay.enableMyLocation();
        AtomicInteger ran = new AtomicInteger();
        assertFalse(overlay.runOnFirstFix(ran::incrementAndGet));
        assertFalse(overlay.runOnFirstFix(ran::incrementAndGet));
        // The pause gives any background thread time to run a held task too early, which the zero
        // count would then catch.
        Thread.sleep(100);
        assertEquals(0, ran.get());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9139);
        fix.setLongitude(116.4103);
        shadowOf((LocationManager) Device.context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Device.waitFor(() -> ran.get() == 2);
        // 39.9139 degrees times one million is 39913900 microdegrees.
        assertEquals(39913900, overlay.getMyLocation().getLatitudeE6());

        assertTrue(overlay.runOnFirstFix(ran::incrementAndGet));
        Device.waitFor(() -> ran.get() == 3);
    }
}
