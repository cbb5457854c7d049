/*
 * Stand-in for the Baidu map SDK: a filled circle (radius in metres), kept by BaiduMap with its
 * outline and fill.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
	LatLng mCenter;
	int mRadius;
	Stroke mStroke;
	int mFillColor;

	Circle() {
	}
}
