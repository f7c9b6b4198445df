/*
 * Checks three parts of the app's stored state. checkVersionMini compares the version date stored
 * in version_mini with the app's own. It clears the cached image files and their preference
 * entries only when the stored date is older; otherwise it loads the stored date and update time
 * into APP_INFO. restoreIdentify rebuilds the device identity from a twelve-field comma-separated
 * string. Without the city file, no city lookup succeeds.
 */
package com.m1905.gyt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class AppManagerTest {

    @Test
    public void checkVersionMiniClearsTheCacheOnlyWhenTheStoredVersionIsOlder() throws IOException {
        Device.online();
        AppManager settings = AppManager.init(Device.context());
        settings.initFileCache();
        File cached = new File(Constants.CACHE_DIR, "viewed");
        assertTrue(cached.createNewFile());
        AppManager.fileEditor.putLong("viewed", 1).commit();

        // The stored date 20120101 is older than 20120412, so the cache is cleared and the current
        // version is written back with a new time.
        AppManager.identifyEditor.putString("version_mini", "20120101,5").commit();
        settings.checkVersionMini();
        assertFalse(cached.exists());
        assertTrue(AppManager.fileSp.getAll().isEmpty());
        assertTrue(AppManager.identifySp.getString("version_mini", "").startsWith("20120412,"));

        assertTrue(cached.createNewFile());
        // 20120501 is newer, so the file survives and both stored fields, the date and the update
        // time 7, are loaded.
        AppManager.identifyEditor.putString("version_mini", "20120501,7").commit();
        settings.checkVersionMini();
        assertTrue(cached.exists());
        assertEquals(20120501L, Constants.APP_INFO.getTimestamp());
        assertEquals(7L, Constants.APP_INFO.getUpdateTime());
    }

    @Test
    public void aSavedIdentityIsRestoredFromItsTwelveFields() {
        Device.online();
        AppManager settings = AppManager.init(Device.context());
        AppManager.identifyEditor.putString("identify",
                "1337000000,s1,7,860000000000009,13900000009,860000000000010,460000000000009,x,4,100,200,sig9").commit();
        settings.restoreIdentify();
        DeviceIdentity restored = AppManager.deviceInfo;
        assertEquals("860000000000009", restored.getDeviceId());
        assertEquals(7, restored.getChannel());
        assertEquals("x", restored.getExtra());
        assertEquals("sig9", restored.getSignature());
        String saved = restored.toString();
        assertTrue(saved.startsWith("1337000000,s1,7,860000000000009,13900000009,860000000000010,460000000000009,x,"));
        assertTrue(saved.endsWith(",100,200,sig9"));

        // A string with only four fields leaves the restored device id unchanged.
        restored.restore("1337000000,s1,8,860000000000011");
        assertEquals("860000000000009", restored.getDeviceId());
    }

    @Test
    public void withoutTheCityFileNoCityIsFound() {
        new File(LocalityHelper.localityFilePath).delete();
        // The cached city array is cleared as well, so the lookups cannot reuse cities loaded
        // earlier.
        LocalityHelper.cities = null;
        assertNull(LocalityHelper.findCityById(1));
        assertEquals(-1, LocalityHelper.indexOfCity(1));
    }
}
