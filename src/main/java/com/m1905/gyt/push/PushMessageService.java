/*
 * Runs the two push polling loops and turns fetched messages into status-bar notifications.
 * onCreate schedules NewMessageTask and WinMessageTask on one Handler according to the push_new
 * and push_win switches. Each task fetches through PushRequester, stores the result in
 * pendingMessage and posts message 0, which ServiceHandler turns into a showNotification call. The
 * switches are read only at creation, so changing them needs a restart such as
 * PushPrefs.restartServiceIfNeeded.
 */
package com.m1905.gyt.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.m1905.gyt.R;

public class PushMessageService extends Service {
	PushRequester requester;
	/**
	 * Written by both polling tasks and read by showNotification; only the latest fetched message
	 * is kept.
	 */
	PushMessage pendingMessage = null;
	Handler handler;
	private SharedPreferences prefs;
	private PushPrefs prefsManager;

	private Runnable newMessageTask;
	private Runnable winMessageTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("PushMessageService", "============> PushMessageService.onCreate");
		prefsManager = PushPrefs.getInstance(this);
		requester = PushRequester.getInstance(this);

		// Loaded before the interval log and the scheduling below, since getPushIntervalSeconds
		// reads this store.
		prefs = getSharedPreferences("alarm_sp", Context.MODE_PRIVATE);
        Log.e("PushMessageService", "timeDuring:" + getPushIntervalSeconds());
        // Created on the thread running onCreate, so both tasks and the notification run on that
        // thread's looper.
        handler = new ServiceHandler(this);
		if (prefs.getInt("push_new", 1) == 1) scheduleNewMessageTask();
		if (prefs.getInt("push_win", 1) == 1) scheduleWinMessageTask();
	}
	
	private void scheduleNewMessageTask() {
		newMessageTask = new NewMessageTask(this);
        handler.postDelayed(newMessageTask,  getPushIntervalSeconds() * 1000);
	}
	
	private void scheduleWinMessageTask() {
		winMessageTask = new WinMessageTask(this);
        // The win loop waits 1.5 intervals: the default 3600 s gives 3,600,000 + 1,800,000 =
        // 5,400,000 ms, so its first poll comes after the new-message poll.
        handler.postDelayed(winMessageTask,  getPushIntervalSeconds() * 1000 + getPushIntervalSeconds()*500);
	}

	/**
	 * Returns true only when an active network reports CONNECTED; a missing manager, no active
	 * network or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				NetworkInfo netinfo = mgr.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {
					if (netinfo.getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		} catch (Exception ex) {
			Log.v("netIsConnect", ex.toString());
		}
		return false;
	}

	final void showNotification() {
		Log.e("showNotification", "showNotification");
		if (pendingMessage == null)
			return;
		// Checks run in the order switch, expiry, last shown id; the id is saved before the
		// notification is built, so later polls returning the same message are skipped.
		if (pendingMessage.getType() == 1) { // 先检查开关，过期，最后ID
			if (prefs.getInt("push_new", 1) == 0)
				return;
			if (prefsManager.isMessageExpired(pendingMessage.getTime())) {
				Log.e("showNotification", "error:messageisExpied");
				return;
			}
			if (prefsManager.isNewMessageShown(pendingMessage.getId())) {
				Log.e("showNotification", "error:messageIsShowed");
				return;
			}
			prefsManager.saveNewMessageId(pendingMessage.getId());
		} else if (pendingMessage.getType() == 2) {
			if (prefs.getInt("push_win", 1) == 0)
				return;
			if (prefsManager.isMessageExpired(pendingMessage.getTime())) {
				Log.e("showNotification", "error:messageisExpied");
				return;
			}
			if (prefsManager.isWinMessageShown(pendingMessage.getId())) {
				Log.e("showNotification", "error:messageIsShowed");
				return;
			}
			prefsManager.saveWinMessageId(pendingMessage.getId());
		}
		// Any type other than 1 or 2 skips every check above and is shown through the else branch
		// below.
		String content = pendingMessage.getContent();
		String title = pendingMessage.getTitle();

		Notification mNotify = new Notification();

		mNotify.defaults |= Notification.DEFAULT_SOUND;
		mNotify.defaults |= Notification.DEFAULT_VIBRATE;
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotify.when = System.currentTimeMillis();
		mNotify.icon = R.drawable.ic_launcher;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notifier);
		contentView.setTextViewText(R.id.notifier_tv_title, title);
		contentView.setTextViewText(R.id.notifier_tv_text, content);
		// 指定个性化视图中的图标
		contentView.setImageViewResource(R.id.notifier_img_icon,
				R.drawable.ic_launcher);
		mNotify.contentView = contentView;

		Bundle bundle = new Bundle();
		// Type 1 opens PushDetailAct with the message's aid under id and uses notification id 1,
		// so a later new message replaces the previous one.
		if (pendingMessage.getType() == 1) {
			bundle.putLong("id", pendingMessage.getAid());
			Intent intent = new Intent().setClassName(getPackageName(), getPackageName()
					+ ".activity.PushDetailAct");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the latest aid is delivered.
			PendingIntent pend = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotify.contentIntent = pend;
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.notify(1, mNotify);
		} else {
			// Every other type opens StartAct with tag -1 and uses notification id 2, separate
			// from new-message notifications.
			bundle.putLong("tag", -1);
			Intent intent = new Intent().setClassName(getPackageName(), getPackageName()
					+ ".activity.StartAct");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			PendingIntent pend = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotify.contentIntent = pend;
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.notify(2, mNotify);
		}
	}

	public long getPushIntervalSeconds() {
		// Poll interval in seconds from alarm_sp, 3600 when unset; callers multiply it by 1000 for
		// milliseconds.
		return prefs.getLong("push_time_interval", 3600);
	}

	@Override
	public void onDestroy() {
		try {
			// Stops both loops; each task reposts itself, so without this they would keep running
			// after the service ends.
			handler.removeCallbacks(newMessageTask);
			handler.removeCallbacks(winMessageTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("PushMessageService", "============> PushMessageService.onDestroy");
	}

	@Override
	public void onRebind(Intent intent)	{
		Log.e("PushMessageService", "============> PushMessageService.onRebind");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("PushMessageService", "============> PushMessageService.onStart");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("PushMessageService", "============> PushMessageService.onUnbind");
		return false;
	}

}
