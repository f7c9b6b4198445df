/*
 * Runs off the UI thread to fetch one page of home actions for the selected city, which is looked
 * up by HomeSubAct.cityId. It stores the list in the activity's dataList and signals the
 * activity's handler with 1 on success or −1 on a network failure.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.service.ActivityListService;

import java.util.ArrayList;

/**
 * A data loader thread for loading home activities.
 *
 */
class HomeDataLoader implements Runnable {
    final HomeSubAct activity;

    HomeDataLoader(HomeSubAct act) {
        activity = act;
    }

    @Override
    public void run() {
        // The result goes into the shared AppManager.dataClient. findCityById must find cityId, or
        // getName throws.
        AppManager.dataClient = ActivityListService.getInstance(activity).fetchActivityList(activity.pageNumber,
                 LocalityHelper.findCityById((int) HomeSubAct.cityId).getName());

        // With status 200, message 1 is sent even when the result code is not 0, and dataList then
        // keeps its earlier contents. A null client or any other status sends −1.
        if (AppManager.dataClient != null && AppManager.dataClient.getCode() == 200) {
            if (AppManager.dataClient.getResult() == 0) {
                activity.dataList = (ArrayList) AppManager.dataClient.getData();
            } else {
                Log.v("HomeSubAct", "error!");
            }
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(-1);
        }
    }
}
