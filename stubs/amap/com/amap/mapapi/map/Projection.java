// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/** Turns positions into view pixels: 256 * 2^zoom pixels per 360 degrees, both ways, around the view centre. */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        double pixelsPerE6 = 256.0 * Math.pow(2, mapView.zoom) / 360e6;
        GeoPoint center = mapView.center;
        if (out == null) {
            out = new Point();
        }
        out.x = mapView.getWidth() / 2
                + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
        out.y = mapView.getHeight() / 2
                - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
        return out;
    }
}
