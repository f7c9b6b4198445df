/*
 * Starts PushMessageService on any broadcast it receives; if the service is already running,
 * Android skips onCreate, so only onStart's log line follows.
 */
package com.m1905.gyt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("PushMessageReceiver", "onReceive.");
		Intent it = new Intent(context, PushMessageService.class);
		context.startService(it);
	}
}
