/*
 * Tests the update path through the settings version row. The server is set to offer update type 2
 * before the tabs start, so the start's cached reply carries the newer version's description.
 * Confirming the prompt downloads the package and starts an install intent for the APK. The test
 * waits both for that intent and for the file to have content.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppServer;

/** The settings' version check when the start's reply offered a newer version (its own JVM: the start caches that reply). */
@RunWith(HttpRunner.class)
public class SettingUpdateTest {

    @Test
    public void versionCheckOpensTheUpdatePromptAndDownloadsTheNewPackage() {
        AppServer.start();
        AppServer.setUpdateType(2);
        SettingSubAct settings = SettingSubActTest.settingsTab(App.startToTabs());
        settings.findViewById(R.id.setting_home_about_version_layout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView content = prompt.findViewById(R.id.gyt_version_dialog_content);
        assertEquals("观影团2.1版：新增附近活动地图，修复若干问题。", content.getText().toString());

        prompt.findViewById(R.id.gyt_version_dialog_confirm_btn).performClick();
        // The install intent starts only after the download, which runs in the background.
        Device.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("app_v2.1.apk", apk.getName());
        // The file can still be filling when the intent appears, so the test waits until it is
        // non-empty and checks that the prompt has closed.
        Device.waitFor(() -> apk.length() > 0);
        assertTrue(!prompt.isShowing());
    }
}
