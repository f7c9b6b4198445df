/*
 * Each settings screen that loads from the server is tested through one common path. The screen is
 * opened with the server down, the test waits for its error layout, then brings the server back
 * and taps refresh. The @After method puts the server back up even when a test fails midway, so
 * the next test does not start against a dead server. The suggestion test walks the form checks in
 * their order and confirms that nothing is sent until all of them pass. It then sends once, and
 * repeats the same notes to reach the failure path. The last test feeds a hand-built app list into
 * the apps screen's handler and checks how apps are grouped by type.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

/** The screens the settings tab opens: recommended apps, help, about, suggestion. */
@RunWith(HttpRunner.class)
public class SettingScreensTest {

    @After
    public void serverUp() {
        // Tests that fail after marking the server down would otherwise leave it down for later
        // tests.
        AppServer.setDown(false);
    }

    /** Opens the screen of a settings row with the server down, sees the error layout, then retries with it up. */
    private static Activity openThroughErrorAndRetry(int row) {
        // The tabs start while the server is up. The outage is set only after that and before the
        // tap, so only the new screen's first load fails.
        SettingSubAct settings = SettingSubActTest.settingsTab(App.startToTabs());
        AppServer.setDown(true);
        settings.findViewById(row).performClick();
        Activity screen = App.next(settings);
        View error = screen.findViewById(R.id.net_error_layout);
        Device.waitFor(() -> error.getVisibility() == View.VISIBLE);
        AppServer.setDown(false);
        screen.findViewById(R.id.net_error_btn_refresh).performClick();
        // The screen is returned as soon as the retry is tapped, and each caller waits for its own
        // content to arrive.
        return screen;
    }

    @Test
    public void recommendedAppsInTwoGroupsDownloadOrOpen() {
        Activity apps = openThroughErrorAndRetry(R.id.setting_home_about_app_layout);
        ViewGroup own = apps.findViewById(R.id.gyt_setting_app_m1905_list_layout);
        ViewGroup other = apps.findViewById(R.id.gyt_setting_app_other_list_layout);
        // The first group holds two apps and the second holds one, each group built as child views
        // rather than as a list.
        Device.waitFor(() -> own.getChildCount() == 2 && other.getChildCount() == 1);
        View first = own.getChildAt(0);
        assertEquals("电影网", text(first, R.id.gyt_appshare_item_title));
        assertEquals("看电影资讯、查影讯、看预告片。", text(first, R.id.gyt_appshare_item_content));
        assertEquals(apps.getString(R.string.btn_download), text(first, R.id.gyt_appshare_item_btn));
        ImageView logo = first.findViewById(R.id.gyt_appshare_item_logo);
        // The logo is loaded in the background, so the test waits for the drawable to be set.
        Device.waitFor(() -> logo.getDrawable() != null);

        // Tapping download on a first-group app opens a prompt titled with that app's name.
        first.findViewById(R.id.gyt_appshare_item_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("电影网", text(prompt.getWindow().getDecorView(), R.id.gyt_version_dialog_title));

        // The second group's button starts an ACTION_VIEW intent for the app's page instead of
        // showing a prompt.
        other.getChildAt(0).findViewById(R.id.gyt_appshare_item_btn).performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://downloads.example/apps/cinemamap.html", open.getDataString());
    }

    @Test
    public void helpTapShowsOrHidesTheAnswerAndFlipsTheArrow() {
        Activity help = openThroughErrorAndRetry(R.id.setting_home_about_help_layout);
        ListView list = help.findViewById(R.id.gyt_setting_help_lv);
        Device.waitFor(() -> list.getAdapter() != null);
        // populateItems builds the rows without a layout pass, so getChildAt can return the three
        // question rows.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("如何领取电影票？", text(row, R.id.gyt_setting_help_item_title));
        View answer = row.findViewById(R.id.gyt_setting_help_item_content_layout);
        ImageView arrow = row.findViewById(R.id.gyt_setting_help_item_img);
        assertEquals(View.GONE, answer.getVisibility());

        // Each tap on the row toggles the answer between shown and hidden. The arrow background
        // follows, up when shown and down when hidden.
        row.findViewById(R.id.gyt_setting_help_item_layout).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("申请成功后，活动当天凭短信到所选影城前台领票。", text(row, R.id.gyt_setting_help_item_content));
        assertEquals(R.drawable.gyt_jiantou_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
        row.findViewById(R.id.gyt_setting_help_item_layout).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(R.drawable.gyt_jiantou_down, shadowOf(arrow.getBackground()).getCreatedFromResId());

        // The row is opened again, then reused for position 0. Its answer must be hidden again and
        // its arrow down, so an expanded state never carries over to another question.
        row.findViewById(R.id.gyt_setting_help_item_layout).performClick();
        list.getAdapter().getView(0, row, list); // the open row recycled for another question
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(R.drawable.gyt_jiantou_down, shadowOf(arrow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsTheServersText() {
        Activity about = openThroughErrorAndRetry(R.id.setting_home_about_about_layout);
        TextView info = about.findViewById(R.id.gyt_setting_about_info);
        Device.waitFor(() -> info.getVisibility() == View.VISIBLE && info.length() > 0);
        assertTrue(info.getText().toString().startsWith("观影团是一款免费观影活动客户端"));
    }

    @Test
    public void suggestionChecksTheFormSendsItAndShowsTheResult() {
        SettingSubAct settings = SettingSubActTest.settingsTab(App.startToTabs());
        View row = settings.findViewById(R.id.setting_home_about_suggest_layout);
        row.performClick();
        SettingSuggestAct suggest = (SettingSuggestAct) App.next(settings);
        suggest.handler.sendEmptyMessage(0); // as sent on a first reply with a non-zero result
        Device.waitFor(() -> suggest.getString(R.string.setting_suggest_submit_wrong).equals(ShadowToast.getTextOfLatestToast()));
        View submit = suggest.findViewById(R.id.gyt_setting_suggest_submit_btn);
        // The checks run in order: empty notes first, then empty email, then a badly formed email.
        // Each one stops the submit with its own toast.
        submit.performClick();
        assertEquals(suggest.getString(R.string.setting_suggest_note_not_null), ShadowToast.getTextOfLatestToast());
        suggest.contentEdit.setText("希望增加上海的活动");
        submit.performClick();
        assertEquals(suggest.getString(R.string.setting_suggest_email_not_null), ShadowToast.getTextOfLatestToast());
        suggest.emailEdit.setText("fan@example");
        submit.performClick();
        assertEquals(suggest.getString(R.string.setting_suggest_email_label), ShadowToast.getTextOfLatestToast());
        // No comment reached the server while any check failed.
        assertTrue(AppServer.comments().isEmpty());

        suggest.emailEdit.setText("fan@example.com");
        submit.performClick();
        // A successful send shows the success toast and finishes the screen. The server records
        // exactly one comment with the notes and email fields.
        Device.waitFor(suggest::isFinishing);
        assertEquals(suggest.getString(R.string.setting_suggest_submit_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = AppServer.comments();
        assertEquals(1, sent.size());
        assertEquals("希望增加上海的活动", sent.get(0).get("notes"));
        assertEquals("fan@example.com", sent.get(0).get("email"));

        // the stand-in refuses the same notes again from this device
        row.performClick();
        // The same notes sent again, even with another email, get the failure toast and the screen
        // stays open.
        SettingSuggestAct again = (SettingSuggestAct) App.next(settings);
        again.contentEdit.setText("希望增加上海的活动");
        again.emailEdit.setText("fan2@example.com");
        again.findViewById(R.id.gyt_setting_suggest_submit_btn).performClick();
        Device.waitFor(() -> again.getString(R.string.setting_suggest_submit_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void appsSplitByTypeOthersDroppedAnEmptyGroupHidden() {
        AppServer.start();
        Device.online();
        // With the server down, the real load fails and sets loadFailed. The list below is then
        // the only data the handler sees.
        AppServer.setDown(true);
        SettingAppAct act = Robolectric.buildActivity(SettingAppAct.class).setup().get();
        Device.waitFor(() -> act.loadFailed);
        ArrayList<AppInfo> all = new ArrayList<>();
        // Types 1, 3, 1 and 0 give app0 to app3. Only the two type-1 apps, app0 and app2, go into
        // the first group, and types 3 and 0 go into neither group.
        for (int type : new int[] {1, 3, 1, 0}) {
            AppInfo app = new AppInfo();
            app.setName("app" + all.size());
            app.setType(type);
            all.add(app);
        }
        act.allApps = all;
        // Message 1 makes the handler split allApps and build the views, clearing loadFailed once
        // it has run.
        act.handler.sendEmptyMessage(1);
        Device.waitFor(() -> !act.loadFailed);
        assertEquals(List.of(all.get(0), all.get(2)), act.m1905Apps);
        assertTrue(act.otherApps.isEmpty());
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.gyt_setting_app_m1905_list_layout)).getChildCount());
        // When the second group is empty, both its heading and its layout are hidden.
        assertEquals(View.GONE, act.findViewById(R.id.gyt_setting_app_other_tv).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.gyt_setting_app_other_list_layout).getVisibility());
    }
}
