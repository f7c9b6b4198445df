/*
 * Location overlay that remembers the latest fix and runs each runOnFirstFix task on a new thread.
 * A task starts at once if a fix exists; otherwise it is queued until the next location update,
 * when the queue is run and cleared. The return value tells whether the task started immediately.
 */
package com.m1905.gyt.map;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.LinkedList;

public class LocationOverlay extends MyLocationOverlay {
	private Location lastLocation;
	private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

	public LocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
		// 当系统获取到第一次定位时，执行需要运行的所有任务
		for (Runnable runnable : pendingTasks) {
			new Thread(runnable).start();
		}
		// The queue is cleared after starting every task, so each queued task runs only once.
		pendingTasks.clear();
		super.onLocationChanged(location);
	}

	@Override
	public boolean runOnFirstFix(Runnable runnable) {
		boolean isDone = false;
		if (lastLocation != null) {
			new Thread(runnable).start();
			isDone = true;
		} else {
			pendingTasks.addLast(runnable);
		}
		return isDone;
	}
}
