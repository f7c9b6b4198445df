/*
 * Covers the start screen: its version label, the parsing of an update reply, and pressing back
 * while it loads. The parsing test builds the update handler by reflection from its class name,
 * feeds it an XML reply, and reads the request stored in the response. The back test swaps in a
 * paused executor so the background load runs only when told to. The main looper is then stepped
 * one task at a time until the progress bar reaches 90. Pressing back at that point must finish
 * the screen without starting any next activity.
 */
package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.http.Request;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.service.UpdateService;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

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

    @Test
    public void theUpdateReplyMayGiveTheDownloadUrlAsTheInfoAttribute() throws Exception {
        // The response starts with no data. The handler must store a Request in it for the cast
        // below to succeed.
        ApiResponse reply = new ApiResponse(null, 200);
        DefaultHandler handler = ReflectionHelpers.callConstructor(
                Class.forName("com.m1905.gyt.service.UpdateHandler").asSubclass(DefaultHandler.class),
                ClassParameter.from(UpdateService.class, UpdateService.getInstance()),
                ClassParameter.from(ApiResponse.class, reply));
        // The download address comes only from the info attribute of the info element, and the
        // handler must take that value as the request's URL.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
                "<res result=\"0\"><update needUpdate=\"2\"><info info=\"http://downloads.example/a.apk\"/></update></res>")), handler);
        assertEquals("http://downloads.example/a.apk", ((Request) reply.getData()).getUrl());
    }

    @Test
    public void backWhileLoadingEndsTheStart() {
        // Background tasks stay queued until runAll, so the load completes at a known point before
        // the main looper is stepped.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        StartAct act = App.launch(new Intent(Device.context(), StartAct.class));
        background.runAll();
        // Tasks run one at a time until progress reaches 90, with a cap of 50 so the loop ends
        // even if it never does.
        for (int i = 0; i < 50 && act.progressBar.getProgress() < 90; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(90, act.progressBar.getProgress()); // step 100 is queued
        // Back is pressed while the step to 100 is still queued. After idling, the screen is
        // finishing and has started nothing.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
