package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.service.TicketService;

/**
 * A thread for requesting ticket.
 *
 */
class TicketQueryTask implements Runnable {
    final TicketObtainAct activity;

    TicketQueryTask(TicketObtainAct act) {
        activity = act;
    }

    /**
     * The form fields are read here. The outcome reaches the screen only through handler messages.
     */
    @Override
    public void run() {
        AppManager.dataClient = TicketService.getInstance(activity).submitApply(activity.ticketId.longValue(), activity.userItem.getText().toString(),
                activity.phoneItem.getText().toString(), activity.addressText.getText().toString(),activity.descItem.getText().toString());

        // Status 200 always sends 0, even with a nonzero result code; result then keeps its
        // earlier value. A null client or any other status sends -1.
        if (AppManager.dataClient != null && AppManager.dataClient.getCode() == 200) {
            if (AppManager.dataClient.getResult() == 0) {
                activity.result = (ApplyResult) AppManager.dataClient.getData();
            } else
                Log.v("TicketObtainAct", "error!");
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(-1);
        }
    }
}
