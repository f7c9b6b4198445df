package com.m1905.gyt.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpRunner.class)
public class AreaDialogTest {

    @Test
    public void pickListsThatCityAndClearUsesTheLocatedCity() {
        ListActivity home = (ListActivity) App.startToTabs().getCurrentActivity(); // no city saved yet
        AreaDialog dialog = (AreaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView located = dialog.findViewById(R.id.gyt_area_dialog_tv_currentCity);
        assertEquals("北京", located.getText().toString());
        TextView label = home.findViewById(R.id.gyt_home_titlebar_area_btn);

        ListView cities = dialog.findViewById(R.id.gyt_area_dialog_lv_citys);
        cities.performItemClick(null, 1, 2);
        Device.waitFor(() -> home.getListAdapter() != null && home.getListAdapter().getCount() == 3);
        assertEquals("上海", label.getText().toString());

        home.findViewById(R.id.gyt_home_titlebar_city_btn).performClick();
        located.performClick();
        Device.waitFor(() -> home.getListAdapter().getCount() == 20);
        assertEquals("北京", label.getText().toString());
    }
}
