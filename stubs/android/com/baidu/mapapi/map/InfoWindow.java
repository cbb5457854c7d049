/*
 * Stand-in for the Baidu map SDK: a bubble shown above a map point, made of a view or of a
 * bitmap. yOffset moves it vertically in pixels (negative is up). MapView shows it as a child
 * view whose bottom centre sits yOffset pixels from the point.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View mView;
	final BitmapDescriptor mBitmap;
	final LatLng mPosition;
	final int mYOffset;
	final OnInfoWindowClickListener mListener;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mBitmap = null;
		mPosition = position;
		mYOffset = yOffset;
		mListener = null;
	}

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		mView = null;
		mBitmap = bitmap;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	/** Stand-in accessor (not called by the app): where the bubble stands. */
	public LatLng getPosition() {
		return mPosition;
	}

	/** Stand-in accessor (not called by the app): the bubble's view, or null for a bitmap bubble. */
	public View getView() {
		return mView;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
