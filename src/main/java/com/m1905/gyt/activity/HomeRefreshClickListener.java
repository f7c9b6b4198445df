/*
 * Retry button for the home list after a network error. It shows the loading view again, hides the
 * error layout, then starts a new load.
 */
package com.m1905.gyt.activity;

import android.view.View;

import com.m1905.gyt.R;

/**
 * Retries loading the action list after a network error.
 *
 */
class HomeRefreshClickListener implements View.OnClickListener {
    final HomeSubHandler handler;

    HomeRefreshClickListener(HomeSubHandler subhandler) {
        handler = subhandler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
        handler.activity.findViewById(R.id.net_error_layout).setVisibility(View.GONE);

        // This shares HomeSubAct.loadData with the first load, so its result comes back through
        // HomeSubHandler.
        handler.activity.loadData(true);
    }
}
