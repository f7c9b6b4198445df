/*
 * Map overlay that places one marker per ActionEntry and draws each entry's distance above it in
 * white bold text with a km suffix. The constructor converts the entries once into OverlayItems
 * whose title holds the distance. populate then builds the overlay through createItem and size, so
 * later changes to the points list are not shown.
 */
package com.m1905.gyt.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;
import com.m1905.gyt.model.ActionEntry;

import java.util.ArrayList;
import java.util.List;

public class DistanceOverlay extends ItemizedOverlay {
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	ArrayList<ActionEntry> points;

	public DistanceOverlay(Drawable defaultMarker,
			ArrayList<ActionEntry> points) {
		super(defaultMarker);
		this.points = points;

		double latitude;// 纬度
		double longitude;// 经度

		for (int i = 0; i < this.points.size(); i++) {
			// Degrees are scaled to micro-degrees and truncated to int for GeoPoint; for example,
			// 39.9 becomes 39900000.
			latitude = Double.valueOf(this.points.get(i).getLatitude()) * 1E6;
			longitude = Double.valueOf(this.points.get(i).getLongitude()) * 1E6;
			GeoPoint p = new GeoPoint((int) latitude, (int) longitude);
			items.add(new OverlayItem(p, String.valueOf(this.points.get(i)
					.getDistance()), ""));
		}
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// The projection maps each marker's geographic point to screen pixels for the current zoom
		// and scroll.
		Projection projection = mapView.getProjection();
		for (int index = size() - 1; index >= 0; index--) { // 遍历GeoList
			OverlayItem overLayItem = getItem(index);
			String text = overLayItem.getTitle();
			int length = text.length();
			text = text + "km";
			Point point = projection
					.toPixels(overLayItem.getPoint(), null);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
			// The text is shifted left by 12 plus 5 pixels per character of the distance, and 25
			// pixels up; for example, "3.5" gives a left shift of 27.
			canvas.drawText(text, point.x - (12 + length * 5), point.y - 25,
					paint);
		}
	}

	@Override
	public int size() {
		return items.size();
	}
}
