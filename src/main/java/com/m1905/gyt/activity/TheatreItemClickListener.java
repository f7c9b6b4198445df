/*
 * Handles a tap on one row of the theatre list. It reads the row's Integer tag as an index, fills
 * the theatre and address fields, hides the list, and moves the highlight to the tapped row.
 */
package com.m1905.gyt.activity;

import android.view.View;
import android.widget.TextView;

import com.m1905.gyt.R;

import java.util.ArrayList;

/**
 * Listener for selecting theatre and address.
 *
 */
class TheatreItemClickListener implements View.OnClickListener {
    final TicketObtainAct activity;
    final String[] itemTexts;
    final ArrayList theatreViews;

    TheatreItemClickListener(TicketObtainAct act, String[] items, ArrayList rowViews) {
        activity = act;
        itemTexts = items;
        theatreViews = rowViews;
    }

    @Override
    public void onClick(View view) {
        int i = ((Integer) view.getTag()).intValue();
        // Each item is "theatre,address". For example, "Hall One,12 Main Road" gives "Hall One"
        // and "12 Main Road". Only the first two comma-separated parts are used, so an address is
        // cut off at its first comma.
        activity.theatreItem.setText(itemTexts[i].split(",")[0]);
        activity.addressText.setText(itemTexts[i].split(",")[1]);
        activity.isAddressListShow = false;
        activity.addressList.setVisibility(View.GONE);
        activity.addressText.setVisibility(View.VISIBLE);
        // Every row is reset first so that only one row is highlighted at a time. The tag index
        // must match the row's position in theatreViews.
        for (int j = 0; j < theatreViews.size(); j++) {
            TextView row = (TextView) theatreViews.get(j);
            row.setBackgroundResource(R.drawable.gyt_bg_ticket_theatre_popup_tv);
        }
        TextView selected = (TextView) theatreViews.get(i);
        selected.setBackgroundResource(R.drawable.gyt_bg_ticket_theatre_popup_select);
    }
}
