/*
 * Stand-in for the Baidu map SDK: a marker kept by BaiduMap with the icon, anchor and rotation it
 * was given.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	boolean mPerspective;
	float mAnchorX;
	float mAnchorY;
	float mRotate;

	Marker() {
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
