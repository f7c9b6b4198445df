/*
 * Polls for a new message on the service's handler. On a successful reply it stores the parsed
 * PushMessage in the service and posts message 0 so ServiceHandler shows it.
 */
package com.m1905.gyt.push;

import android.util.Log;

import com.m1905.gyt.network.ApiResponse;

class NewMessageTask implements Runnable {
	final PushMessageService service;

	NewMessageTask(PushMessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Log.e("PushMessageService", "runnableNew is run.");
		// Rescheduled first, so the early returns below still keep the loop alive; the interval is
		// re-read each run, and the default 3600 s gives 3,600,000 ms.
		service.handler.postDelayed(this, service.getPushIntervalSeconds() * 1000);
		if (!PushMessageService.isNetworkConnected(service)) {
			Log.e("AlarmReceiver", "onReceive error: no netWork is Available.");
			return;
		}

		ApiResponse rm = service.requester.requestNewMessage();
		if (rm == null || rm.getCode() != 200) {
			Log.e("PushMessageService", "requsetMessageService  is error (rm==null).");
			return;
		}
		Log.e("PushMessageService", "requsetMessageService  is ok");
		if (rm.getResult() == 0) { // 0成功
			service.pendingMessage = (PushMessage) rm.getData();
			service.handler.sendEmptyMessage(0);
		}
	}
}
