// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Follows the device location through Android's LocationManager (GPS and network providers). */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
    private Location lastFix;

    /**
     * The mapView argument is ignored and, with no draw override, this stub marks nothing on the
     * map, whereas the library's overlay draws the current position.
     */
    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation() {
        boolean enabled = false;
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
                enabled = true;
            }
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
        for (Runnable task : firstFixTasks) {
            new Thread(task).start();
        }
        firstFixTasks.clear();
    }

    public GeoPoint getMyLocation() {
        if (lastFix == null) {
            return null;
        }
        return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            new Thread(runnable).start();
            return true;
        }
        firstFixTasks.add(runnable);
        return false;
    }
}
