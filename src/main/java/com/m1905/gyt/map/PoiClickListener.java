/*
 * Click listener that opens the action detail screen for a map POI. It passes the POI id converted
 * to a long under "id" and the snippet under "title", and starts the screen from the owning
 * overlay's context.
 */
package com.m1905.gyt.map;

import android.content.Intent;
import android.view.View;

import com.amap.mapapi.core.PoiItem;
import com.m1905.gyt.activity.ActionDetailAct;

class PoiClickListener implements android.view.View.OnClickListener {
	final ActionPoiOverlay owner;
	final PoiItem poiItem;

	PoiClickListener(final ActionPoiOverlay owner, final PoiItem poiItem) {

		this.owner = owner;
		this.poiItem = poiItem;
	}

	@Override
	public void onClick(View view) {
		final Intent i = new Intent(owner.context, ActionDetailAct.class);
		i.putExtra("id", Long.valueOf(poiItem.getPoiId()));
		i.putExtra("title", poiItem.getSnippet());
		owner.context.startActivity(i);
	}
}
