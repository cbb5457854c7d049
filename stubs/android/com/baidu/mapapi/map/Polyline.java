/*
 * Stand-in for the Baidu map SDK: a line through points, kept by BaiduMap with its width and
 * colour.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	int mWidth;
	int mColor;
	List<LatLng> mPoints;

	Polyline() {
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
