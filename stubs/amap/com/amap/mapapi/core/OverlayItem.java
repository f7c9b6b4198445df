// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.core;

/** A point with a title and a snippet, shown by an ItemizedOverlay. */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
