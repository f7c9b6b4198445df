/*
 * Tests the nearby tab MapSubAct. A GPS fix leads to an address line and a list of nearby events,
 * nearest first. A switch shows the map centred on the fix, with distance labels and an event POI
 * overlay whose tapped item opens a popup and then the detail. A new fix, the refresh button or a
 * pull reloads without piling up overlays. Offline shows the error layout, and the old location
 * listener must be unregistered after a retry. deleteNoTitle is also tested on its own.
 */
package com.m1905.gyt.activity;

import static com.m1905.gyt.activity.HomeTest.pull;
import static com.m1905.gyt.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.Overlay;
import com.m1905.gyt.R;
import com.m1905.gyt.host.App;
import com.m1905.gyt.host.Device;
import com.m1905.gyt.host.HttpRunner;
import com.m1905.gyt.map.ActionPoiOverlay;
import com.m1905.gyt.model.ActionEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpRunner.class)
public class MapSubActTest {

    @Test
    public void nearbyEventsShowNearestFirstOnListAndMap() {
        MapSubAct map = openNearbyTab();
        // The fix is given after the tab is open, so the activity's location listener is already
        // registered.
        fix(map, 31.2304, 121.4737); // 人民广场, Shanghai
        ListView list = (ListView) map.findViewById(R.id.gyt_map_lv);
        Device.waitFor(() -> list.getChildCount() == 3);
        assertEquals("上海市黄浦区西藏中路268号", text(map, R.id.gyt_map_listview_local_address));
        // Each row is title|content|distance. The 0km cinema comes first, then the two 3km events.
        assertEquals(Arrays.asList("人民广场影城|《星河守望者》上海观影团|0km", "陆家嘴影城|《星河守望者》上海观影团|3km",
                "陆家嘴影城|《北方来信》陆家嘴观影团|3km"), Arrays.asList(row(list, 0), row(list, 1), row(list, 2)));
        list.getChildAt(2).performClick();
        // The third row opens event 202.
        assertDetailOpened(map, 202);

        map.findViewById(R.id.gyt_map_titlebar_switch).performClick();
        // Projection checks need a laid-out map, so the width is polled.
        Device.waitFor(() -> map.mMapView.getWidth() > 0);
        assertEquals(View.GONE, map.findViewById(R.id.gyt_map_listview).getVisibility());
        // GeoPoint takes microdegrees: 31.2304 × 1e6 = 31230400 and 121.4737 × 1e6 = 121473700.
        // The fix must project to the view centre.
        Point centre = map.mMapView.getProjection().toPixels(new GeoPoint(31230400, 121473700), null);
        assertEquals(new Point(map.mMapView.getWidth() / 2, map.mMapView.getHeight() / 2), centre);
        List<String> labels = new ArrayList<>();
        // This Canvas records only drawText calls. The distances come out as 3km, 3km, 0km, an
        // order unlike the list's.
        map.mMapView.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertEquals(Arrays.asList("3km", "3km", "0km"), labels);
        ActionPoiOverlay pois = null;
        for (Overlay o : map.mMapView.getOverlays()) {
            if (o instanceof ActionPoiOverlay) {
                pois = (ActionPoiOverlay) o;
            }
        }
        assertEquals(3, pois.size());
        PoiItem first = pois.getItem(0);
        Point p = map.mMapView.getProjection().toPixels(first.getPoint(), null);
        // A lone ACTION_UP is sent 5 pixels above the first item's projected point.
        map.mMapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // The popup text is the cinema, a newline, then the event title; clicking it opens event
        // 201.
        TextView popup = (TextView) shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("人民广场影城\n《星河守望者》上海观影团", popup.getText().toString());
        popup.performClick();
        assertDetailOpened(map, 201);

        map.findViewById(R.id.gyt_map_titlebar_switch).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.gyt_map_listview).getVisibility());
        fix(map, 39.9139, 116.4103); // 王府井, Beijing
        map.findViewById(R.id.gyt_map_listview_local_refresh).performClick();
        Device.waitFor(() -> "北京市东城区王府井大街88号".equals(text(map, R.id.gyt_map_listview_local_address)));
        // The loading view must be hidden once the new address shows.
        assertEquals(View.GONE, map.findViewById(R.id.llLoading).getVisibility());
        Device.waitFor(() -> row(list, 0).startsWith("王府井影城|"));

        fix(map, 31.2304, 121.4737);
        // The pull comes after a fresh Shanghai fix, so the reload brings back the Shanghai
        // address. The pull note must be back to its idle label.
        pull((PullActivateLayout) map.findViewById(R.id.gyt_map_listview_list));
        Device.waitFor(() -> "上海市黄浦区西藏中路268号".equals(text(map, R.id.gyt_map_listview_local_address)));
        assertEquals(map.getString(R.string.pull_to_refresh_pull_label), text(map, R.id.pull_note));
        // Three overlays means earlier loads' overlays were removed, not added to.
        assertEquals(3, map.mMapView.getOverlays().size()); // location, POIs, distances: the last load's only

        LocationListener old = map.mLocationOverlay;
        Device.offline();
        map.findViewById(R.id.gyt_map_listview_local_refresh).performClick();
        Device.waitFor(() -> map.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        Device.online();
        map.findViewById(R.id.net_error_btn_refresh).performClick();
        fix(map, 31.2304, 121.4737);
        Device.waitFor(() -> map.llLoading.getVisibility() == View.GONE);
        assertEquals(3, map.mMapView.getOverlays().size());
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(old));
    }

    @Test
    public void offlineShowsTheErrorAndRetryLocatesAgain() {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        // Offline is set before the tab opens, so its first load shows the error.
        Device.offline();
        tabs.getTabHost().setCurrentTab(1);
        MapSubAct map = (MapSubAct) tabs.getCurrentActivity();
        Device.waitFor(() -> map.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        Device.online();
        // Refresh and pull are used before any fix, and the error layout must still be showing
        // once loading ends.
        map.findViewById(R.id.gyt_map_listview_local_refresh).performClick(); // no location overlay yet
        pull((PullActivateLayout) map.findViewById(R.id.gyt_map_listview_list));
        Device.waitFor(() -> map.llLoading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, map.findViewById(R.id.net_error_layout).getVisibility());
        map.findViewById(R.id.net_error_btn_refresh).performClick();
        // The error refresh hides the error at once, before any fix arrives.
        assertEquals(View.GONE, map.findViewById(R.id.net_error_layout).getVisibility());
        fix(map, 31.2304, 121.4737);
        ListView list = (ListView) map.findViewById(R.id.gyt_map_lv);
        Device.waitFor(() -> list.getChildCount() == 3);
        assertEquals("上海市黄浦区西藏中路268号", text(map, R.id.gyt_map_listview_local_address));
    }

    @Test
    public void deleteNoTitleKeepsTheTitledEntriesInOrder() {
        ArrayList<ActionEntry> source = new ArrayList<>();
        // The titles are text, null, empty and text; only entries 0 and 3 should be kept.
        for (String title : new String[] {"甲", null, "", "乙"}) {
            ActionEntry e = new ActionEntry();
            e.setAname(title);
            source.add(e);
        }
        List<?> kept = new MapSubAct().deleteNoTitle(source);
        assertEquals(Arrays.asList(source.get(0), source.get(3)), kept);
        // The source list keeps all four entries, so deleteNoTitle returns a new list.
        assertEquals(4, source.size());
    }

    private static MapSubAct openNearbyTab() {
        App.savedCity(1);
        MainTabAct tabs = App.startToTabs();
        tabs.getTabHost().setCurrentTab(1);
        return (MapSubAct) tabs.getCurrentActivity();
    }

    /** A GPS fix, given to the activity's LocationManager (Robolectric keeps one shadow per context). */
    private static void fix(Context context, double latitude, double longitude) {
        // simulateLocation gives this fix to the listeners registered on this context's
        // LocationManager shadow.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void assertDetailOpened(MapSubAct map, long id) {
        // Each call takes the next started intent, so the calls must follow the clicks in order.
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(ActionDetailAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("id", 0));
    }

    private static String row(ListView list, int i) {
        // This reads the on-screen child, so index i must already be laid out or the view is null.
        View v = list.getChildAt(i);
        return text(v, R.id.gyt_map_lv_item_title) + "|" + text(v, R.id.gyt_map_lv_item_content) + "|"
                + text(v, R.id.gyt_map_lv_item_distance);
    }
}
