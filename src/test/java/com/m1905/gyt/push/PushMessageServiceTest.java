/*
 * Drives the push feature end to end. session() starts the app to its tabs and waits for the push
 * config in alarm_sp. exit() leaves through the back key and the exit dialog, which starts
 * PushMessageService. runStartedService() creates that service and reports it as running, and then
 * virtual looper time is advanced so polls fetch the messages queued in AppServer. Event ("new")
 * messages show as notification 1 and prize ("win") messages as notification 2. texts() inflates a
 * notification's custom view to read its title and text.
 */
package com.m1905.gyt.push;

import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.activity.MainTabAct;
import com.m1905.gyt.activity.MyActionSubAct;
import com.m1905.gyt.activity.PushDetailAct;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppServer;

/** The stand-in's config.xml has during="30": a poll every 30 minutes. */
@RunWith(HttpRunner.class)
public class PushMessageServiceTest {

    /** Each test is a new app process: no singletons, switches or server state of the last one. */
    @Before
    public void freshProcess() {
        AppServer.start();
        AppServer.reset();
        // The singleton fields are cleared so the next getInstance builds a fresh object. All four
        // AppManager push flags are then set to 1.
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(PushRequester.class, "instance", null);
        AppManager.pushNew = AppManager.pushWin = AppManager.previousPushNew = AppManager.previousPushWin = 1;
    }

    @Test
    public void exitStartsThePollThatShowsEventAndPrizeMessages() {
        exit(session());
        runStartedService();
        AppServer.queuePush("new", "新活动", "观影团开始报名", 101);
        AppServer.queuePush("win", "中奖通知", "恭喜您中奖", 0);
        // At minute 30 the event poll has run, but the first prize poll comes only at minute 45,
        // one and a half intervals.
        ShadowLooper.idleMainLooper(30, MINUTES);
        assertEquals(List.of("新活动", "观影团开始报名"), texts(notification(1)));
        assertNull(notification(2));
        ShadowLooper.idleMainLooper(15, MINUTES);
        assertEquals(List.of("中奖通知", "恭喜您中奖"), texts(notification(2)));

        AppServer.queuePush("new", "又一个活动", "西单观影团", 102);
        AppServer.queuePush("win", "再次中奖", "又中奖了", 0);
        // At minute 75 the second event has been shown by the poll at minute 60. The next prize
        // poll is at minute 90, so notification 2 still holds the first prize.
        ShadowLooper.idleMainLooper(30, MINUTES);
        assertEquals("又一个活动", texts(notification(1)).get(0));
        assertEquals("中奖通知", texts(notification(2)).get(0));
        ShadowLooper.idleMainLooper(15, MINUTES); // the prize poll: 1.5, 3, 4.5 intervals
        assertEquals("再次中奖", texts(notification(2)).get(0));
        AppServer.queuePush("win", "第三次中奖", "还中奖了", 0);
        // Minute 134 is one short of the prize poll at 135, four and a half intervals, so the
        // third prize is not shown until the next minute.
        ShadowLooper.idleMainLooper(44, MINUTES);
        assertEquals("再次中奖", texts(notification(2)).get(0));
        ShadowLooper.idleMainLooper(1, MINUTES);
        assertEquals("第三次中奖", texts(notification(2)).get(0));
    }

    @Test
    public void tappingOpensTheEventOrTheMyEventsTab() throws Exception {
        exit(session());
        runStartedService();
        AppServer.queuePush("new", "新活动", "观影团开始报名", 101);
        AppServer.queuePush("win", "中奖通知", "恭喜您中奖", 0);
        ShadowLooper.idleMainLooper(45, MINUTES);

        // Sending the content intent records the activity it starts, which open() then builds by
        // hand.
        notification(1).contentIntent.send();
        PushDetailAct detail = (PushDetailAct) open(app().getNextStartedActivity());
        TextView title = detail.findViewById(R.id.gyt_action_detail_title);
        // The detail page fills its title only after it has loaded, so the test waits for text
        // before comparing.
        Device.waitFor(() -> title.getText().length() > 0);
        assertEquals("《北方来信》王府井首映观影团", title.getText().toString());

        notification(2).contentIntent.send();
        // The prize tap opens an activity that in turn starts MainTabAct, and App.next follows
        // that second start. Tab 2 holds MyActionSubAct.
        MainTabAct tabs = (MainTabAct) App.next(open(app().getNextStartedActivity()));
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        assertTrue(tabs.getCurrentActivity() instanceof MyActionSubAct);
    }

    @Test
    public void eachSwitchSilencesOnlyItsOwnMessages() {
        exit(session());
        runStartedService();
        // A 0 under push_new turns event messages off; prize messages keep coming.
        alarmSp().edit().putInt("push_new", 0).commit();
        AppServer.queuePush("new", "新活动", "a", 101);
        AppServer.queuePush("win", "中奖通知", "b", 0);
        ShadowLooper.idleMainLooper(45, MINUTES);
        assertNull(notification(1));
        assertEquals("中奖通知", texts(notification(2)).get(0));

        alarmSp().edit().putInt("push_new", 1).putInt("push_win", 0).commit();
        AppServer.queuePush("new", "又一个活动", "c", 102);
        AppServer.queuePush("win", "再次中奖", "d", 0);
        ShadowLooper.idleMainLooper(45, MINUTES);
        assertEquals("又一个活动", texts(notification(1)).get(0));
        // Notification 2 still holds the first prize, because push_win 0 left the second prize
        // unshown.
        assertEquals("中奖通知", texts(notification(2)).get(0));
    }

    @Test
    public void aSwitchTurnedOffAtExitStopsThatPoll() {
        exit(session());
        ServiceController<PushMessageService> first = runStartedService();
        MainTabAct tabs = session();
        tabs.getTabHost().setCurrentTab(3);
        View newSwitch = tabs.getCurrentActivity().findViewById(R.id.gyt_setting_home_new_btn);
        // A down and then an up event at point (1,1) inside the view are dispatched as a tap that
        // toggles the event switch on tab 3.
        newSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        newSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        exit(tabs);
        // Exiting with the switch changed stops the running service. The old controller is
        // destroyed before a new one is started.
        assertEquals(PushMessageService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        first.destroy();
        runStartedService();

        AppServer.queuePush("new", "新活动", "a", 101);
        AppServer.queuePush("win", "中奖通知", "b", 0);
        ShadowLooper.idleMainLooper(45, MINUTES);
        assertNull(notification(1));
        assertEquals("中奖通知", texts(notification(2)).get(0));
        // not polled: the event message still waits at the server
        assertEquals("新活动", ((PushMessage) PushRequester.getInstance(Device.context()).requestNewMessage().getData()).getTitle());
    }

    @Test
    public void theDeviceIsRegisteredOnceOnEachChannel() {
        exit(session());
        String id = alarmSp().getString("deviceID", null);
        List<Map<String, String>> registered = AppServer.registrations();
        // Exactly two registrations are made, event channel first and then prize channel, both
        // carrying the deviceID saved in alarm_sp.
        assertEquals(2, registered.size());
        assertEquals(id, registered.get(0).get("deviceId"));
        assertEquals("new", registered.get(0).get("channel"));
        assertEquals("win", registered.get(1).get("channel"));
        AppServer.reset();
        exit(session());
        // After the server's record is cleared, a second exit registers nothing, since the device
        // is already registered.
        assertTrue(AppServer.registrations().isEmpty());
    }

    @Test
    public void aDeviceNotRegisteredAtAnOfflineExitIsRegisteredAtTheNextExit() {
        MainTabAct tabs = session();
        Device.offline();
        exit(tabs);
        // While offline the exit makes no registrations. The next session goes through App.launch,
        // which calls Device.online(), so the following exit registers on both channels.
        assertTrue(AppServer.registrations().isEmpty());
        exit(session());
        assertEquals(2, AppServer.registrations().size());
    }

    @Test
    public void theReceiverStartsTheService() {
        // A boot-completed broadcast reaches the app's receiver, which starts PushMessageService.
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(PushMessageService.class.getName(), app().getNextStartedService().getComponent().getClassName());
    }

    /** Starts the app to its tabs, with the push config loaded. */
    static MainTabAct session() {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        // The push_time_interval key shows that the push config has been written, and the polls
        // depend on it.
        Device.waitFor(() -> alarmSp().contains("push_time_interval"));
        return tabs;
    }

    /** Back on the tabs, then the exit dialog's confirm button. */
    static void exit(MainTabAct tabs) {
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work that the exit posted, including the service start
        // that runStartedService picks up.
        ShadowLooper.idleMainLooper();
    }

    /** The host's part: creates the service the app started and lists it as running. */
    static ServiceController<PushMessageService> runStartedService() {
        // Start command flags 0 and start id 1. The controller is returned so a test can destroy
        // this instance before starting another.
        ServiceController<PushMessageService> c = Robolectric
                .buildService(PushMessageService.class, app().getNextStartedService()).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(Device.context(), PushMessageService.class);
        shadowOf((ActivityManager) Device.context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        return c;
    }

    static android.app.Activity open(Intent intent) throws ClassNotFoundException {
        // Builds and sets up the activity named by an intent that has already been taken from the
        // shadow application.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), intent).setup().get();
    }

    static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    static SharedPreferences alarmSp() {
        return Device.context().getSharedPreferences("alarm_sp", 0);
    }

    static Notification notification(int id) {
        // Returns null when no notification with this id has been posted, which is what the
        // assertNull checks rely on.
        return shadowOf((NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    static List<String> texts(Notification n) {
        // Applying the RemoteViews with no parent inflates the notification's custom layout, so
        // its two TextViews can be read.
        View v = n.contentView.apply(Device.context(), null);
        return List.of(((TextView) v.findViewById(R.id.notifier_tv_title)).getText().toString(),
                ((TextView) v.findViewById(R.id.notifier_tv_text)).getText().toString());
    }
}
