/*
 * Orders ActionEntry objects by ascending distance for NearbyListAdapter's sort. compare casts
 * both arguments, so the list must hold only ActionEntry; equal distances return 0.
 */
package com.m1905.gyt.adapter;

import com.m1905.gyt.model.ActionEntry;

import java.util.Comparator;

class DistanceComparator implements Comparator {
	final NearbyListAdapter owner;

	DistanceComparator(final NearbyListAdapter adapter) {
		super();
		owner = adapter;
	}

	public int compareDistance(ActionEntry one, ActionEntry two) {
		return one.getDistance() > two.getDistance() ? 1 : one.getDistance() == two.getDistance() ? 0 : -1;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareDistance((ActionEntry) first, (ActionEntry) second);
	}
}
