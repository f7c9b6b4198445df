package com.m1905.gyt.activity;

import android.view.View;

/**
 * Listener for the finish button in the ticket obtain activity.
 *
 */
class FinishClickListener implements View.OnClickListener {
    final TicketObtainAct activity;

    FinishClickListener(TicketObtainAct act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        // Only finishes the activity; nothing is submitted here.
        activity.finish();
    }
}
