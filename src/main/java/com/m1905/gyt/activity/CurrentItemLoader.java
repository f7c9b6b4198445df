/*
 * Runs off the UI thread. It fetches actions near a latitude and longitude, stores the result in
 * the map activity's item, and tells myHandler either that the current action is ready or that the
 * network failed.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.model.NearbyInfo;
import com.m1905.gyt.service.NearbyService;

/**
 * A data loader thread for loading the actions near a location.
 *
 */
class CurrentItemLoader implements Runnable {
    final MapSubAct activity;
    final String latitude;
    final String longitude;

    CurrentItemLoader(MapSubAct subact, String lat, String lng) {
        this.activity = subact;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void run() {
        // The result overwrites the shared static AppManager.dataClient, so it replaces whatever
        // any earlier request left there.
        AppManager.dataClient = NearbyService.getInstance(activity).fetchNearby(latitude, longitude);

        // With status 200, MSG_GET_CURRENT_ACTION is sent even when the result code is not 0, and
        // item then keeps its earlier value. A null client or any other status sends
        // MSG_WHAT_NET_ERROR.
        if (AppManager.dataClient != null && AppManager.dataClient.getCode() == 200) {
            if (AppManager.dataClient.getResult() == 0) {
                activity.item = (NearbyInfo) AppManager.dataClient.getData();
            } else {
                Log.v("CurrentSubAct", "error!");
            }
            activity.myHandler.sendEmptyMessage(MapSubAct.MSG_GET_CURRENT_ACTION);
        } else {
            activity.myHandler.sendEmptyMessage(MapSubAct.MSG_WHAT_NET_ERROR);
        }
    }
}
