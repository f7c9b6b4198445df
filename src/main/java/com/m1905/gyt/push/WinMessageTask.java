/*
 * Polls for win messages on the service's handler. It stores a successful result in pendingMessage
 * and posts message 0 for ServiceHandler to show.
 */
package com.m1905.gyt.push;

import android.util.Log;

import com.m1905.gyt.network.ApiResponse;

class WinMessageTask implements Runnable {
	final PushMessageService service;

	WinMessageTask(PushMessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Log.e("PushMessageService", "runnableWin is run.");
		// Rescheduled before any early return, every 1.5 intervals: 3600 s gives 3,600,000 +
		// 1,800,000 = 5,400,000 ms.
		service.handler.postDelayed(this, service.getPushIntervalSeconds() * 1000 + service.getPushIntervalSeconds()*500);
		if (!PushMessageService.isNetworkConnected(service)) {
			Log.e("AlarmReceiver", "onReceive error: no netWork is Available.");
			return;
		}

		ApiResponse rm = service.requester.requestWinMessage();
		if (rm == null || rm.getCode() != 200) {
			Log.e("PushMessageService", "requsetMessageService  is error (rm==null).");
			return;
		}
		Log.e("PushMessageService", "requsetWinService  is ok");
		// Result 0 marks success; other results leave pendingMessage unchanged.
		if (rm.getResult() == 0) { // 0成功
			service.pendingMessage = (PushMessage) rm.getData();
			service.handler.sendEmptyMessage(0);
		}
	}
}
