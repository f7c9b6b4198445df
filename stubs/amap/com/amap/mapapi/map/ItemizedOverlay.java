// Stand-in for the AMap SDK (a map renderer, not rebuilt here): only what this app calls.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/** Draws a marker at each of its items; a tap on a marker calls onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marker) {
        this.marker = marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * The shadow flag is ignored, so the markers are drawn the same on either pass, whereas the
     * library's overlay draws a shadow of each marker on the pass where shadow is true.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (Item item : items) {
            marker.setBounds(markerBounds(item, mapView));
            marker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (markerBounds(items.get(i), mapView).contains((int) event.getX(), (int) event.getY())) {
                return onTap(i);
            }
        }
        return false;
    }

    private Rect markerBounds(Item item, MapView mapView) {
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }
}
