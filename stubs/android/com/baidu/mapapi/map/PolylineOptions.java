/*
 * Stand-in for the Baidu map SDK: describes a line through points (width in pixels, ARGB colour).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private int mWidth = 5;
	private int mColor = 0xFF000000;
	private List<LatLng> mPoints;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polyline polyline = new Polyline();
		polyline.mWidth = mWidth;
		polyline.mColor = mColor;
		polyline.mPoints = mPoints;
		return polyline;
	}
}
