/*
 * Wraps the alarm_sp preferences used by push. It keeps the last shown message id per kind, judges
 * message age, and starts or restarts PushMessageService when the switches differ from the values
 * AppManager recorded. One lazily created instance is shared, and its editor commits each write at
 * once.
 */
package com.m1905.gyt.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.m1905.gyt.common.AppManager;

public class PushPrefs {
	private static PushPrefs instance;
	private SharedPreferences.Editor editor;
	private Context context;
	private SharedPreferences prefs;

	public PushPrefs(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("alarm_sp", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static PushPrefs getInstance(Context c) {
		if (instance == null) {
			instance = new PushPrefs(c);
		}
		return instance;
	}

	private boolean isServiceRunning() {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 30 running services, matching the service class by its full name.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : manager
				.getRunningServices(30)) {
			if ("com.m1905.gyt.push.PushMessageService"
					.equals(runningServiceInfo.service.getClassName())) {
				isServiceRunning = true;
				break;
			}
		}
		return isServiceRunning;
	}

	public void restartServiceIfNeeded() {
		// Unchanged switches only need the service started when it is not running; changed
		// switches force a stop and a fresh start, since the service reads them only in onCreate.
		if (AppManager.previousPushNew == prefs.getInt("push_new", 1)
				&& AppManager.previousPushWin == prefs.getInt("push_win", 1)) {
			if (!isServiceRunning()) {
				Intent it = new Intent(context, PushMessageService.class);
				context.startService(it);
			}
			return;
		}
		stopPushService();
		Intent it = new Intent(context, PushMessageService.class);
		context.startService(it);
	}

	public boolean isNewMessageShown(int currentMessageId) {
		int recordMessageId = prefs.getInt("new_msg_id", 0);
		Log.e("messageIsShowed", "currentMessageId:" + currentMessageId);
		Log.e("messageIsShowed", "recordMessageId:" + recordMessageId);
		// An id counts as shown when it is not above the saved one, so ids must grow: with 42
		// saved, 40 and 42 are skipped and 43 shows; with nothing saved, id 0 counts as shown.
		return (currentMessageId <= recordMessageId);
	}

	public boolean isMessageExpired(long messageTimeStamp) {
		long delayTime = getMessageDelay();
		long curretTimeStamp = System.currentTimeMillis() / 1000;
		Log.e("messageisExpied", "delayTime:" + delayTime);
		Log.e("messageisExpied", "messageTimeStamp:" + messageTimeStamp);
		Log.e("messageisExpied", "curretTimeStamp:" + curretTimeStamp);
		Log.e("messageisExpied", "Stamp:" + (curretTimeStamp - messageTimeStamp));
		// Age in seconds is compared with message_delay: with the default delay 0, a message
		// stamped this second passes and one a second older is expired; time 0 is expired unless
		// the delay reaches the current epoch seconds.
		return (curretTimeStamp - messageTimeStamp) > delayTime;
	}

	public void stopPushService() {
		if (!isServiceRunning())
			return;
		Intent it = new Intent(context, PushMessageService.class);
		context.stopService(it);
	}

	public boolean isWinMessageShown(int currentMessageId) {
		int recordMessageId = prefs.getInt("win_msg_id", 0);
		Log.e("messageIsShowed", "currentMessageId:" + currentMessageId);
		Log.e("messageIsShowed", "recordMessageId:" + recordMessageId);
		return (currentMessageId <= recordMessageId);
	}

	public void saveNewMessageId(int id) {
		editor.putInt("new_msg_id", id);
		editor.commit();
	}

	public boolean isPushEnabled() {
		// Unlike the service, a missing switch counts as off here, so with neither key stored this
		// returns false.
		return prefs.getInt("push_new", 0) != 0
				|| prefs.getInt("push_win", 0) != 0;
	}

	public long getMessageDelay() {
		return prefs.getLong("message_delay", 0);
	}

	public void saveWinMessageId(int id) {
		editor.putInt("win_msg_id", id);
		editor.commit();
	}
}
