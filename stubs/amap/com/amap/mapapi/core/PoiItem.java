// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.core;

/** A point of interest with an id. */
public class PoiItem extends OverlayItem {
    private final String poiId;

    public PoiItem(String poiId, GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }
}
