/*
 * Stand-in for the Baidu map SDK: maps between BD-09 points and pixels of the map view, linearly
 * around the current map status. The target sits at the view's centre; at zoom z one pixel is
 * 360 / (256 * 2^z) degrees of longitude, and the same length on the ground northward (that many
 * degrees times the cosine of the target's latitude).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap mBaiduMap;

	Projection(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = mBaiduMap.getMapStatus();
		double lngPerPixel = degreesPerPixel(status.zoom);
		double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(status.target.latitude));
		double x = mBaiduMap.mMapView.getWidth() / 2.0
				+ (latLng.longitude - status.target.longitude) / lngPerPixel;
		double y = mBaiduMap.mMapView.getHeight() / 2.0
				- (latLng.latitude - status.target.latitude) / latPerPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreen(double x, double y) {
		MapStatus status = mBaiduMap.getMapStatus();
		double lngPerPixel = degreesPerPixel(status.zoom);
		double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(status.target.latitude));
		return new LatLng(
				status.target.latitude - (y - mBaiduMap.mMapView.getHeight() / 2.0) * latPerPixel,
				status.target.longitude + (x - mBaiduMap.mMapView.getWidth() / 2.0) * lngPerPixel);
	}

	static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	static float zoomFor(double degreesPerPixel) {
		return (float) (Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2));
	}
}
