/*
 * Stand-in for the Baidu map SDK: an outline width (pixels) and ARGB colour for polygons and
 * circles.
 */
package com.baidu.mapapi.map;

public final class Stroke {
	final int mWidth;
	final int mColor;

	public Stroke(int width, int color) {
		mWidth = width;
		mColor = color;
	}
}
