/*
 * Relays message 0 from the polling tasks to PushMessageService.showNotification on the handler's
 * thread; other codes go to the base Handler.
 */
package com.m1905.gyt.push;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final PushMessageService service;

	ServiceHandler(PushMessageService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message m) {
		if (m.what == 0) {
			service.showNotification();
		}
		super.handleMessage(m);
	}
}
