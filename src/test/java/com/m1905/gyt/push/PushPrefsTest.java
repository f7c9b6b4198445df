/*
 * Checks PushPrefs after ConfigParser has loaded the server's config. A message older than the
 * configured delay counts as expired. A message counts as shown when its id is no higher than the
 * id saved for its type.
 */
package com.m1905.gyt.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.ConfigParser;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class PushPrefsTest {

    @Test
    public void aMessageIsExpiredPastTheConfiguredDelayAndShownUpToTheSavedIdOfItsType() {
        AppServer.start();
        Device.online();
        AppManager.init(Device.context());
        ConfigParser.init(); // the stand-in's delay="720" minutes
        PushPrefs prefs = new PushPrefs(Device.context());
        long now = System.currentTimeMillis() / 1000;
        // 720 minutes times 60 is 43200 seconds. A message exactly that old is not expired, and
        // one second older is.
        assertFalse(prefs.isMessageExpired(now - 720 * 60));
        assertTrue(prefs.isMessageExpired(now - 720 * 60 - 1));

        prefs.saveNewMessageId(5);
        prefs.saveWinMessageId(3);
        // With 5 saved for events, id 5 counts as shown and 6 does not; prize ids are tracked
        // apart, with 3 saved.
        assertTrue(prefs.isNewMessageShown(5));
        assertFalse(prefs.isNewMessageShown(6));
        assertTrue(prefs.isWinMessageShown(3));
        assertFalse(prefs.isWinMessageShown(4));
    }
}
