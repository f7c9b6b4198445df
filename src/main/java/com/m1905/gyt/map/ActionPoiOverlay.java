/*
 * Map overlay of action markers that, on a tap, shows a white text popup at the marker with a
 * click listener bound to that item. addToMap must run before any tap, since onTap reads the
 * stored MapView for projection and placement.
 */
package com.m1905.gyt.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;

import java.util.List;

/**
 * The nearby actions on the map. A tap on one shows its name and address in a popup above the
 * marker; a click on the popup opens the action's detail page.
 */
public class ActionPoiOverlay extends PoiOverlay {
	final Context context;
	private MapView mapView;
	private PopupWindow popup;

	public ActionPoiOverlay(Context context, Drawable marker, List<PoiItem> pois) {
		super(marker, pois);
		this.context = context;
	}

	@Override
	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		super.addToMap(mapView);
	}

	@Override
	protected boolean onTap(int index) {
		PoiItem item = getItem(index);
		// At most one popup stays open.
		if (popup != null) {
			popup.dismiss();
		}
		TextView text = new TextView(context);
		text.setText(item.getTitle() + "\n" + item.getSnippet());
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
		text.setPadding(10, 10, 10, 10);
		text.setOnClickListener(new PoiClickListener(this, item));

		popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		// Projection pixels are relative to the map view, so its window origin is added: view at
		// (0, 150) and marker at (200, 300) give (200, 450).
		popup.showAtLocation(mapView, Gravity.LEFT | Gravity.TOP, origin[0] + p.x, origin[1] + p.y);
		// True consumes the tap.
		return true;
	}
}
