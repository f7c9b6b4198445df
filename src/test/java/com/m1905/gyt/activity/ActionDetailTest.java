package com.m1905.gyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpRunner.class)
public class ActionDetailTest {

    @Test
    public void detailShowsTheEventAndOpensMovieAndTheatre() {
        App.savedCity(1);
        HomeSubAct home = (HomeSubAct) App.startToTabs().getCurrentActivity();
        ListView list = home.getListView();
        Device.waitFor(() -> home.adapter != null);
        list.getAdapter().getView(0, null, list).performClick();
        ActionDetailAct detail = (ActionDetailAct) App.next(home);
        Device.waitFor(() -> detail.loadingLayout.getVisibility() == View.GONE);
        assertEquals("《北方来信》王府井首映观影团", text(detail, R.id.gyt_action_detail_title));
        assertTrue(text(detail, R.id.gyt_action_detail_endtime).startsWith("活动时间 : 20"));
        assertTrue(text(detail, R.id.gyt_action_detail_deadline).startsWith("截止时间 : 20"));
        assertEquals("活动地址 : 北京市东城区王府井大街88号", text(detail, R.id.gyt_action_detail_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gyt_action_detail_thumb_new).getVisibility());
        ImageView thumb = detail.findViewById(R.id.gyt_action_detail_thumb);
        Device.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
        TextView intro = detail.findViewById(R.id.gyt_action_detail_introduce_tv);
        assertEquals("凭短信到所选影城前台领票，每人限领两张。", intro.getText().toString());
        detail.findViewById(R.id.gyt_action_detail_tab).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        detail.findViewById(R.id.gyt_action_detail_tab).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());

        detail.findViewById(R.id.gyt_action_detail_movie).performClick();
        Intent movie = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovieInfoAct.class.getName(), movie.getComponent().getClassName());
        assertEquals("北方来信", movie.getStringExtra("title"));
        assertEquals("李明", movie.getStringExtra("director"));
        assertEquals("剧情/爱情", movie.getStringExtra("type"));
        assertTrue(movie.getStringExtra("pvideo").startsWith("http://img.example/video/1-1.mp4"));

        View theatre = detail.findViewById(R.id.gyt_action_detail_theatre);
        assertTrue(theatre.isClickable());
        theatre.performClick();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.gyt_version_dialog_content);
        assertEquals("没有安装电影网客户端，请先安装", prompt.getText().toString());
        assertEquals("http://downloads.example/pack/android/client/mobilefree.apk", com.m1905.gyt.common.UpdateHelper.downloadUrl);
        PackageInfo client = new PackageInfo();
        client.packageName = "com.m1905.mobilefree";
        client.versionName = "3.0";
        shadowOf(detail.getPackageManager()).installPackage(client);
        theatre.performClick();
        Intent external = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.m1905.mobilefree.activity.MovieInfoAct", external.getComponent().getClassName());
        assertEquals(10001L, external.getLongExtra("movieId", 0));
    }

    @Test
    public void bottomBarFollowsTheEventsState() throws Exception {
        App.savedCity(1);
        App.startToTabs();
        // this device applied for event 102 before
        new java.net.URL("http://api.example/Client/apply?aid=102&username=A&mobile=13900000000&Did=860000000000001")
                .openStream().close();

        ActionDetailAct notStarted = open(109);
        assertFalse(notStarted.ticketButton.isClickable());
        assertEquals("未开始", notStarted.ticketButton.getText().toString());
        assertEquals("活动尚未开始", notStarted.countdownTime.getText().toString());

        ActionDetailAct ended = open(117);
        assertFalse(ended.longButton.isClickable());
        assertEquals("活动已结束", ended.longButton.getText().toString());
        assertEquals(View.GONE, ended.countdownLayout.getVisibility());

        ActionDetailAct running = open(108); // no film: the theatre row is off
        assertFalse(running.findViewById(R.id.gyt_action_detail_theatre).isClickable());
        assertTrue(running.ticketButton.isClickable() && running.longButton.isClickable());
        Device.waitFor(() -> running.countdownTime.getText().toString().matches("\\d+天\\d+小时\\d+分钟"));
        int left = minutes(running.countdownTime);
        running.countdownTask.run();
        Device.waitFor(() -> minutes(running.countdownTime) == left - 1);

        ActionDetailAct applied = open(102);
        assertFalse(applied.ticketButton.isClickable() || applied.longButton.isClickable());
        assertEquals("您已申请过本活动", applied.longButton.getText().toString());
        assertEquals(View.GONE, applied.countdownLayout.getVisibility());
    }

    static ActionDetailAct open(long id) {
        Intent intent = new Intent(Device.context(), ActionDetailAct.class).putExtra("id", id);
        ActionDetailAct detail = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        Device.waitFor(() -> detail.loadingLayout.getVisibility() == View.GONE);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int minutes(TextView countdown) {
        Matcher m = Pattern.compile("(\\d+)天(\\d+)小时(\\d+)分钟").matcher(countdown.getText());
        return m.matches() ? (Integer.parseInt(m.group(1)) * 24 + Integer.parseInt(m.group(2))) * 60
                + Integer.parseInt(m.group(3)) : -1;
    }
}
