/*
 * Robolectric tests of the event detail screen, run under HttpRunner, checking what it shows and
 * which activities it starts. Each test saves city 1 and opens the detail either from the first
 * home row or directly by event id through open, then waits until the loading view is gone before
 * reading views.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpRunner.class)
public class ActionDetailTest {

    /**
     * Walks one event: its texts, image and intro toggle, then the movie row and the theatre row,
     * first without and then with the external client installed.
     */
    @Test
    public void detailShowsTheEventAndOpensMovieAndTheatre() {
        App.savedCity(1);
        ActionDetailAct detail = HomeTest.firstRowsDetail((HomeSubAct) App.startToTabs().getCurrentActivity());
        Device.waitFor(() -> detail.loadingLayout.getVisibility() == View.GONE);
        assertEquals("《北方来信》王府井首映观影团", text(detail, R.id.gyt_action_detail_title));
        // Only the prefix is checked, so any deadline date passes.
        assertTrue(text(detail, R.id.gyt_action_detail_deadline).startsWith("截止时间 : 20"));
        assertEquals("活动地址 : 北京市东城区王府井大街88号", text(detail, R.id.gyt_action_detail_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gyt_action_detail_thumb_new).getVisibility());
        HomeTest.thumbnailLoads(detail.findViewById(R.id.gyt_action_detail_thumb));
        assertEquals("凭短信到所选影城前台领票，每人限领两张。", text(detail.introText));
        // The tab toggles the intro: the first click hides it, the second shows it again.
        detail.findViewById(R.id.gyt_action_detail_tab).performClick();
        assertEquals(View.GONE, detail.introText.getVisibility());
        detail.findViewById(R.id.gyt_action_detail_tab).performClick();
        assertEquals(View.VISIBLE, detail.introText.getVisibility());

        detail.findViewById(R.id.gyt_action_detail_movie).performClick();
        Intent movie = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovieInfoAct.class.getName() + " 北方来信 李明 剧情/爱情", movie.getComponent().getClassName() + " "
                + movie.getStringExtra("title") + " " + movie.getStringExtra("director") + " " + movie.getStringExtra("type"));

        View theatre = detail.findViewById(R.id.gyt_action_detail_theatre);
        theatre.performClick(); // no client: the download prompt
        assertEquals("没有安装电影网客户端，请先安装", text(ShadowDialog.getLatestDialog().findViewById(R.id.gyt_version_dialog_content)));
        // The prompt also records the download address in the static UpdateHelper.downloadUrl.
        assertEquals("http://downloads.example/pack/android/client/mobilefree.apk", UpdateHelper.downloadUrl);
        PackageInfo client = new PackageInfo();
        client.packageName = "com.m1905.mobilefree";
        client.versionName = "3.0";
        // Installing a package with the client's name turns the next click into a launch of the
        // client's movie screen with movieId.
        shadowOf(detail.getPackageManager()).installPackage(client);
        theatre.performClick();
        Intent external = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.m1905.mobilefree.activity.MovieInfoAct 10001",
                external.getComponent().getClassName() + " " + external.getLongExtra("movieId", 0));
    }

    /**
     * Four events in four states: not started (109), ended (117), running without a film (108),
     * and already applied for by this device (102).
     */
    @Test
    public void bottomBarFollowsTheEventsState() throws Exception {
        App.savedCity(1);
        App.startToTabs();
        // The stream is opened and closed without reading, only to make the request.
        new URL("http://api.example/Client/apply?aid=102&username=A&mobile=13900000000&Did=860000000000001")
                .openStream().close(); // this device applied for event 102 before

        ActionDetailAct notStarted = open(109);
        assertFalse(notStarted.ticketButton.isClickable());
        assertEquals("未开始 活动尚未开始", text(notStarted.ticketButton) + " " + text(notStarted.countdownTime));

        ActionDetailAct ended = open(117);
        assertFalse(ended.longButton.isClickable());
        assertEquals("活动已结束 " + View.GONE, text(ended.longButton) + " " + ended.countdownLayout.getVisibility());

        ActionDetailAct running = open(108); // no film: the theatre row is off
        assertFalse(running.theatreLayout.isClickable());
        assertTrue(running.ticketButton.isClickable() && running.longButton.isClickable());
        // Days, hours and minutes, each one or more digits.
        String countdown = "\\d+天\\d+小时\\d+分钟";
        Device.waitFor(() -> text(running.countdownTime).matches(countdown));
        // Kept to show that running the countdown task changes the text.
        String before = text(running.countdownTime);
        running.countdownTask.run(); // a minute later
        Device.waitFor(() -> !text(running.countdownTime).equals(before));
        assertTrue(text(running.countdownTime).matches(countdown));

        ActionDetailAct applied = open(102);
        // Neither button accepts clicks once the device has applied.
        assertFalse(applied.ticketButton.isClickable() || applied.longButton.isClickable());
        assertEquals("您已申请过本活动 " + View.GONE, text(applied.longButton) + " " + applied.countdownLayout.getVisibility());
    }

    /**
     * Builds the detail for an event id through the full lifecycle and returns it once loading is
     * done.
     */
    static ActionDetailAct open(long id) {
        Intent intent = new Intent(Device.context(), ActionDetailAct.class).putExtra("id", id);
        ActionDetailAct detail = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        Device.waitFor(() -> detail.loadingLayout.getVisibility() == View.GONE);
        return detail;
    }
}
