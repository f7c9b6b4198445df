/*
 * Checks that the nearby-cinemas adapter shows its rows sorted by distance, nearest first,
 * whatever order the entries arrive in, and that it labels each distance in kilometres.
 */
package com.m1905.gyt.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.model.ActionEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class NearbyListAdapterTest {

    @Test
    public void rowsAreShownNearestFirst() {
        ArrayList<ActionEntry> entries = new ArrayList<>();
        // The input is unordered and has two entries at 3, so both sorting and equal distances are
        // covered.
        for (int km : new int[] {12, 3, 7, 3}) {
            ActionEntry e = new ActionEntry();
            e.setName("影城" + km);
            e.setDistance(km);
            entries.add(e);
        }
        NearbyListAdapter adapter = new NearbyListAdapter(Device.context(), entries);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position.
            View row = adapter.getView(i, null, null);
            shown.append(((TextView) row.findViewById(R.id.gyt_map_lv_item_distance)).getText()).append(' ');
        }
        assertEquals("3km 3km 7km 12km ", shown.toString());
    }
}
