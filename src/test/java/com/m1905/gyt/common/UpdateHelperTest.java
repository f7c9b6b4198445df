/*
 * Checks the update prompt and the APK download behind it. A helper starts the app with an update
 * reply of type 2 and waits for the version dialog on the home tab. One test confirms the update
 * and checks that a second confirm only shows a toast while the download runs. It then expects an
 * install intent for the saved APK, with the progress bar at 100. The other test cancels during
 * the download and expects the dialog closed, no temporary file and no downloaded APK.
 */
package com.m1905.gyt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class UpdateHelperTest {

    /** Starts with an update reply (type 2) and returns the prompt the home tab shows. */
    private static Dialog prompt() {
        App.savedCity(1);
        AppServer.start();
        AppServer.setUpdateType(2);
        App.startToTabs();
        // The latest dialog may be a different one at first, so the wait also requires the version
        // text view to be inside it.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gyt_version_dialog_content) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("观影团2.1版：新增附近活动地图，修复若干问题。", text(prompt).getText().toString());
        return prompt;
    }

    private static TextView text(Dialog prompt) {
        return prompt.findViewById(R.id.gyt_version_dialog_content);
    }

    @Test
    public void confirmDownloadsTheApkWithProgressThenAsksToInstallIt() {
        Dialog prompt = prompt();
        View confirm = prompt.findViewById(R.id.gyt_version_dialog_confirm_btn);
        // Both clicks happen inside the lock, so the second confirm meets a download that has
        // begun but cannot yet finish.
        synchronized (AppServer.class) { // the stand-in holds its reply while the download starts
            confirm.performClick();
            Device.waitFor(() -> "准备下载".equals(text(prompt).getText().toString()));
            confirm.performClick();
            assertEquals("正在下载更新包...", ShadowToast.getTextOfLatestToast());
        }
        // The install intent is started through the application, so it is read from the
        // application's shadow rather than an activity's.
        Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + Constants.ROOT_DIR + "app_v2.1.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file under the final name shows the bytes were moved out of the temporary
        // file.
        assertTrue(new File(Constants.ROOT_DIR + "app_v2.1.apk").length() > 0);
        assertEquals(100, ((ProgressBar) prompt.findViewById(R.id.gyt_version_dialog_pb)).getProgress());
        assertEquals("下载完成", text(prompt).getText().toString());
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePartialFile() {
        Dialog prompt = prompt();
        // Any APK left from an earlier run is deleted, so hasDownloadedApk reflects only this
        // download.
        new File(UpdateHelper.getApkPath()).delete();
        synchronized (AppServer.class) {
            prompt.findViewById(R.id.gyt_version_dialog_confirm_btn).performClick();
            Device.waitFor(() -> "准备下载".equals(text(prompt).getText().toString()));
            // The cancel lands while the reply is still held, so the download stops before any
            // complete file exists.
            prompt.findViewById(R.id.gyt_version_dialog_cancel_btn).performClick();
        }
        Device.waitFor(() -> "下载失败".equals(text(prompt).getText().toString()));
        assertFalse(prompt.isShowing());
        assertFalse(new File(Constants.ROOT_DIR + "apk.temp").exists());
        assertFalse(UpdateHelper.hasDownloadedApk());
    }
}
