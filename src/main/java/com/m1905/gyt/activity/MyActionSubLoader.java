/*
 * Fetches one page of the user's activities on a worker thread and reports to MyActionSubAct's
 * handler with -1 or 1. The response is kept in the static AppManager.dataClient rather than a
 * local, so it is shared with any other code using that field.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.service.UserActivityService;

import java.util.ArrayList;

class MyActionSubLoader implements Runnable {

    final MyActionSubAct activity;
    
    MyActionSubLoader(MyActionSubAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AppManager.dataClient = UserActivityService.getInstance(activity).fetchActivities(
            activity.pageNumber, activity.username, activity.userPhone, activity.actionType);
        // A null response or any code other than 200 sends -1; a 200 sends 1 even when the result
        // is non-zero, and then fetchedItems keeps whatever it held before.
        if (AppManager.dataClient == null || AppManager.dataClient.getCode() != 200) {
            activity.handler.sendEmptyMessage(-1);
        } else {
            if (AppManager.dataClient.getResult() == 0) {
                activity.fetchedItems = (ArrayList) AppManager.dataClient.getData();
            } else {
                Log.v("MyActionSubAct", "error!");
            }
            activity.handler.sendEmptyMessage(1);
        }
    }
    
}
