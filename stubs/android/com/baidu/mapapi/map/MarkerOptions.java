/*
 * Stand-in for the Baidu map SDK: describes a marker. The anchor defaults to the icon's bottom
 * centre (0.5, 1).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * createOverlay copies each setting into a new Marker; BaiduMap's tap test uses position, icon,
 * anchor and zIndex, while perspective and rotate are kept.
 */
public final class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mPerspective = true;
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1.0f;
	private float mRotate;
	private int mZIndex;
	private Bundle mExtraInfo;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		mPerspective = perspective;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		mRotate = rotate;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker marker = new Marker();
		marker.mPosition = mPosition;
		marker.mIcon = mIcon;
		marker.mPerspective = mPerspective;
		marker.mAnchorX = mAnchorX;
		marker.mAnchorY = mAnchorY;
		marker.mRotate = mRotate;
		marker.mZIndex = mZIndex;
		marker.mExtraInfo = mExtraInfo;
		return marker;
	}
}
