/*
 * Stand-in for the Baidu map SDK: makes the map status changes that BaiduMap applies.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Each method returns a new MapStatusUpdate holding only its arguments; BaiduMap applies it later,
 * and zoomIn adds one zoom level.
 */
public final class MapStatusUpdateFactory {
	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mZoom = zoom;
		return update;
	}

	public static MapStatusUpdate zoomIn() {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mZoomBy = 1;
		return update;
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mTarget = target;
		return update;
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mTarget = target;
		update.mZoom = zoom;
		return update;
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mBounds = bounds;
		return update;
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		MapStatusUpdate update = new MapStatusUpdate();
		update.mBounds = bounds;
		update.mWidth = width;
		update.mHeight = height;
		return update;
	}
}
