/*
 * Drives the map page on the UI thread through three messages. A network error shows the error
 * layout and a retry button. A location message moves the map to the user and asks for nearby
 * actions at that point. A current-action message filters the loaded list, hides loading and shows
 * the list and the current action. This handler never calls super.handleMessage.
 */
package com.m1905.gyt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.m1905.gyt.R;
import com.m1905.gyt.util.AppUtil;

/**
 * UI updater for map initializing and nearby action list loading.
 *
 */
class MapSubHandler extends Handler {
    final MapSubAct activity;

    MapSubHandler(MapSubAct act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MapSubAct.MSG_WHAT_NET_ERROR) //network error occurred
        {
            // netError records the failure until a current-action message sets it back to false.
            activity.netError = true;
            activity.findViewById(R.id.llLoading).setVisibility(View.GONE);
            activity.findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.net_error_btn_refresh).setOnClickListener(new MapRetryClickListener(this));
        } else if (message.what == MapSubAct.MSG_GET_LOCATION) {
            // getMyLocation must not be null here. The retry path sends this message only after a
            // first fix.
            activity.mMapController.animateTo(activity.mLocationOverlay.getMyLocation());
            // Coordinates are stored as integer micro-degrees. For example, 39904200 / 1000000 =
            // 39.9042 degrees.
            activity.getMapPoint(String.valueOf((double) activity.mLocationOverlay.getMyLocation().getLatitudeE6() / 1000000D),
                    String.valueOf((double) activity.mLocationOverlay.getMyLocation().getLongitudeE6() / 1000000D));
        } else if (message.what == MapSubAct.MSG_GET_CURRENT_ACTION) {
            try {
                // The list comes from the item that CurrentItemLoader saved before it sent this
                // message.
                activity.list = activity.deleteNoTitle(activity.item.getActionList());

                activity.netError = false;
                // dataLoaded is called only while mapState is 0.
                if (activity.mapState == 0)
                    activity.dataLoaded();

                activity.frameAnim.stop();
                activity.llLoading.setVisibility(View.GONE);

                activity.showListView();
                activity.showCurrentAction();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showCrashDialogWithRestart(activity, true);
            }
        }
    }
}
