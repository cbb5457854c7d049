/*
 * Stand-in for the Baidu map SDK: describes a filled polygon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * points stores a copy of the list, and every Polygon that createOverlay makes shares that copy.
 */
public final class PolygonOptions extends OverlayOptions {
	private List<LatLng> mPoints;
	private Stroke mStroke;
	private int mFillColor = 0xFF000000;

	public PolygonOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		mFillColor = fillColor;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polygon polygon = new Polygon();
		polygon.mPoints = mPoints;
		polygon.mStroke = mStroke;
		polygon.mFillColor = mFillColor;
		return polygon;
	}
}
