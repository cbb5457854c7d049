/*
 * Stand-in for the Baidu map SDK: describes a filled circle (radius in metres).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Builder whose settings createOverlay copies into a new Circle; the fill defaults to opaque
 * black.
 */
public final class CircleOptions extends OverlayOptions {
	private LatLng mCenter;
	private int mRadius;
	private Stroke mStroke;
	private int mFillColor = 0xFF000000;

	public CircleOptions fillColor(int fillColor) {
		mFillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Circle circle = new Circle();
		circle.mCenter = mCenter;
		circle.mRadius = mRadius;
		circle.mStroke = mStroke;
		circle.mFillColor = mFillColor;
		return circle;
	}
}
