/*
 * Stand-in for the Baidu map SDK: what the map shows, its centre (target, BD-09) and zoom level
 * (3 to 21). BaiduMap starts at Beijing, zoom 12.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 21;

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
