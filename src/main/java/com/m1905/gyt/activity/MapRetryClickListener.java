/*
 * Retry button for the map page after a network error. It shows loading again and then either
 * reports the error once more when the device is still offline, or builds a new location overlay.
 * That overlay's first fix sends MSG_GET_LOCATION, which leads on to loading nearby actions.
 */
package com.m1905.gyt.activity;

import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.map.LocationOverlay;
import com.m1905.gyt.util.AppUtil;

/**
 * Retries locating and loading after a network error.
 *
 */
class MapRetryClickListener implements View.OnClickListener {
    final MapSubHandler handler;

    MapRetryClickListener(MapSubHandler subhandler) {
        this.handler = subhandler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.frameAnim.start();
        handler.activity.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
        handler.activity.findViewById(R.id.net_error_layout).setVisibility(View.GONE);

        // The connection is checked before locating, so an offline retry goes straight back to the
        // error screen.
        if (!AppUtil.isNetworkConnected(handler.activity)) {
            handler.activity.myHandler.sendMessage(Message.obtain(this.handler.activity.myHandler, MapSubAct.MSG_WHAT_NET_ERROR));
        } else {
            // The overlay it replaces stops locating and leaves the map.
            if (handler.activity.mLocationOverlay != null) {
                handler.activity.mLocationOverlay.disableMyLocation();
                handler.activity.mMapView.getOverlays().remove(handler.activity.mLocationOverlay);
            }
            // A fresh overlay is created on every retry, so a new first fix is awaited.
            handler.activity.mLocationOverlay = new LocationOverlay(this.handler.activity, handler.activity.mMapView);
            handler.activity.mLocationOverlay.enableMyLocation();
            handler.activity.mMapView.getOverlays().add(handler.activity.mLocationOverlay);

            // Loading is delayed until a position exists, because MSG_GET_LOCATION reads
            // getMyLocation.
            handler.activity.mLocationOverlay.runOnFirstFix(new MapFirstFixRunnable(this));
        }
    }
}
