/*
 * Checks binding a Weibo account from the settings share screen. The test reaches the share screen
 * through the fourth tab, clicks the bind button and completes authorization. It then expects the
 * button and status texts to change and the access token and expiry to be saved in the gyt_sp_id
 * preferences. A second click must restore both texts and remove both keys.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class WeiboBindingTest {

    @Test
    public void bindingInSettingsStoresTheTokenAndUnbindingClearsIt() throws Exception {
        MainTabAct tabs = App.startToTabs();
        // Tab index 3 is the fourth tab, the one holding the settings screen.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        Activity settings = tabs.getCurrentActivity();
        settings.findViewById(R.id.setting_home_about_share_layout).performClick();
        SettingShareAct share = (SettingShareAct) App.next(settings);
        TextView button = (TextView) share.findViewById(R.id.gyt_share_item1_btn);
        TextView status = (TextView) share.findViewById(R.id.gyt_share_item1_content);

        button.performClick();
        App.authorize(share);

        SharedPreferences sp = Device.context().getSharedPreferences("gyt_sp_id", 0);
        assertEquals(share.getString(R.string.btn_cancel), button.getText().toString());
        assertEquals(share.getString(R.string.setting_share_connect_label), status.getText().toString());
        assertTrue(sp.getString("sina_access", "").startsWith("2.00"));
        // The expiry is stored as a string of seconds: 30 days times 24 hours times 3600 seconds
        // gives 2592000.
        assertEquals(String.valueOf(30L * 24 * 3600), sp.getString("sina_expires", ""));

        button.performClick();
        assertEquals(share.getString(R.string.setting_share_connect_btn), button.getText().toString());
        assertEquals(share.getString(R.string.setting_share_noconnect_label), status.getText().toString());
        // Both keys must be removed, not just set to empty strings.
        assertFalse(sp.contains("sina_access") || sp.contains("sina_expires"));
    }
}
