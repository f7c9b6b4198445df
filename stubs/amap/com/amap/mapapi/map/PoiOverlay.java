// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/** Shows a list of POIs with one marker. */
public class PoiOverlay extends ItemizedOverlay<PoiItem> {
    private final List<PoiItem> pois;

    public PoiOverlay(Drawable marker, List<PoiItem> pois) {
        super(marker);
        this.pois = pois;
        populate();
    }

    @Override
    protected PoiItem createItem(int i) {
        return pois.get(i);
    }

    @Override
    public int size() {
        return pois.size();
    }

    public void addToMap(MapView mapView) {
        mapView.getOverlays().add(this);
    }
}
