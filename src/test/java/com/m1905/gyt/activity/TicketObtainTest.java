/*
 * Covers applying for event tickets. The first test walks the whole path: start, then the tabs,
 * then the my-events tab with no name saved, which sends the user to the home tab, then the first
 * event's detail, then the ticket form. There another cinema is picked from the address list
 * before the form is sent. The test then checks the recorded application, the stored phone number
 * and the return to the my-events tab with the new event in progress. The second test checks the
 * form's local validation and four server refusals, using helpers that open the form directly with
 * an id and a cinema extra, fill it and submit it.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActionItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(HttpRunner.class)
public class TicketObtainTest {

    @Test
    public void applyingSendsTheFormAndReturnsToMyEventsReloaded() {
        App.savedCity(1);
        StartAct start = App.launch(new Intent(Device.context(), StartAct.class));
        // The start activity moves on by starting the tab activity, and the test builds that
        // activity itself from the started intent so it can drive the tabs' lifecycle through the
        // controller.
        Device.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        ActivityController<MainTabAct> tabs = Robolectric.buildActivity(MainTabAct.class,
                shadowOf(start).getNextStartedActivity()).setup();
        tabs.get().getTabHost().setCurrentTab(2);
        MyActionSubAct mine = (MyActionSubAct) tabs.get().getCurrentActivity();
        mine.findViewById(R.id.gyt_action_titlebar_finish).performClick();
        Device.waitFor(() -> mine.noDataView.getVisibility() == View.VISIBLE); // no name saved yet
        mine.noDataView.performClick(); // opens the home tab
        ActionDetailAct detail = HomeTest.firstRowsDetail((HomeSubAct) tabs.get().getCurrentActivity());
        // The tabs are paused and stopped as they would be while the detail screen covers them;
        // later they are restarted with the intent the detail screen starts.
        tabs.pause().stop();
        // The detail loads asynchronously, so its button is clicked only once the loading layout
        // is gone.
        Device.waitFor(() -> detail.loadingLayout.getVisibility() == View.GONE);
        detail.longButton.performClick();
        TicketObtainAct ticket = (TicketObtainAct) App.next(detail);

        assertEquals("王府井影城", text(ticket.theatreItem));
        ticket.findViewById(R.id.gyt_ticket_address_layout).performClick();
        assertEquals(View.VISIBLE, ticket.addressList.getVisibility());
        ViewGroup rows = ticket.findViewById(R.id.gyt_ticket_theatre_lv_ll);
        // Row 1 is the second cinema; choosing it sets both the name and the address, and hides
        // the list again.
        rows.getChildAt(1).findViewById(R.id.gyt_ticket_theatre_popup_item_tv).performClick();
        assertEquals("西单影城 北京市西城区西单北大街120号 " + View.GONE, text(ticket.theatreItem) + " "
                + text(ticket.addressText) + " " + ticket.addressList.getVisibility());
        submit(ticket, "李四", "13912345678");
        Device.waitFor(() -> ticket.findViewById(R.id.gyt_ticket_after).getVisibility() == View.VISIBLE);
        assertEquals("申请成功", text(ticket.titleText));
        List<Map<String, String>> sent = AppServer.applications();
        // The last recorded application is compared as a whole map. The cinema field carries only
        // the chosen cinema's address, notes is empty, and did is the same device id that starts
        // the stored identity.
        assertEquals("{aid=101, username=李四, mobile=13912345678, cinema=北京市西城区西单北大街120号, notes=, did=860000000000001}",
                sent.get(sent.size() - 1).toString());
        assertEquals("13912345678", AppManager.identifySp.getString("userphone", ""));

        ticket.findViewById(R.id.gyt_ticket_success_submit_btn).performClick();
        assertTrue(ticket.isFinishing());
        // The ticket's result is handed back to the detail by hand, using the ticket's own intent
        // and result code; the detail then finishes and starts the tabs again.
        shadowOf(detail).receiveResult(ticket.getIntent(), shadowOf(ticket).getResultCode(), null);
        assertTrue(detail.isFinishing());
        // The tabs receive the detail's intent as a new intent, which selects tab 2 and reloads
        // the list shown there.
        tabs.restart().newIntent(shadowOf(detail).getNextStartedActivity()).resume();
        assertEquals(2, tabs.get().getTabHost().getCurrentTab());
        Device.waitFor(() -> mine.items.size() == 1);
        assertEquals(1, mine.actionType); // in progress
        assertEquals(101L, ((ActionItem) mine.items.get(0)).getId());
    }

    @Test
    public void formChecksAndRefusalReasons() {
        App.savedCity(1);
        App.startToTabs();
        // Counting the applications first lets the test prove that none of the three invalid forms
        // reached the server.
        int before = AppServer.applications().size();
        TicketObtainAct ticket = open(101);
        // A name made only of a space is treated like an empty name.
        submit(ticket, " ", "13912345678");
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        submit(ticket, "王五", "");
        assertEquals("请填写您的手机号码", ShadowToast.getTextOfLatestToast());
        // An eleven-digit number starting with 12 is rejected as badly formed, while the one
        // starting with 139 passes.
        submit(ticket, "王五", "12912345678");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppServer.applications().size());

        // Events 201, 117, 107 and 109 each draw a different refusal reply; the phone number in
        // the first is one that has already applied to that event.
        assertEquals("申请失败：您已申请过本活动，不能重复申请", refusal(201, "13800000001")); // 张三's phone
        assertEquals("申请失败：本活动已结束，无法申请", refusal(117, "13912345678"));
        assertEquals("申请失败：本活动的电影票已发放完毕", refusal(107, "13912345678"));
        assertEquals("申请失败：申请失败，请稍后再试", refusal(109, "13912345678")); // not started
    }

    static TicketObtainAct open(long id) {
        Intent intent = new Intent(Device.context(), TicketObtainAct.class).putExtra("id", id)
                .putExtra("cinema", "王府井影城,北京市东城区王府井大街88号");
        return Robolectric.buildActivity(TicketObtainAct.class, intent).setup().get();
    }

    static void submit(TicketObtainAct ticket, String name, String phone) {
        ticket.userItem.setText(name);
        ticket.phoneItem.setText(phone);
        ticket.findViewById(R.id.gyt_ticket_info_submit_btn).performClick();
    }

    static String refusal(long id, String phone) {
        TicketObtainAct ticket = open(id);
        submit(ticket, "王五", phone);
        // The server reply is asynchronous, and the result panel turns visible only once it has
        // arrived.
        Device.waitFor(() -> ticket.findViewById(R.id.gyt_ticket_after).getVisibility() == View.VISIBLE);
        return text(ticket.titleText) + "：" + text(ticket, R.id.gyt_ticket_after_info);
    }
}
