/*
 * Stand-in for the old (v2) Baidu map SDK converter: WGS-84 to BD-09 on E6 integer points, by the
 * same formulas as CoordinateConverter.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {
	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6))
				.convert();
		return new GeoPoint((int) Math.round(bd.latitude * 1E6), (int) Math.round(bd.longitude * 1E6));
	}
}
