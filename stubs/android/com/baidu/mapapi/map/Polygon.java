/*
 * Stand-in for the Baidu map SDK: a filled polygon, kept by BaiduMap with its outline and fill.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {
	List<LatLng> mPoints;
	Stroke mStroke;
	int mFillColor;

	Polygon() {
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
