/*
 * Stand-in for the old (v2) Baidu map SDK: moves and zooms the MapView's map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mMapView;
	private boolean mClickEnabled = true;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void enableClick(boolean enabled) {
		mClickEnabled = enabled;
	}

	public int setZoom(int zoom) {
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		return (int) mMapView.getMap().getMapStatus().zoom;
	}

	public void setCenter(GeoPoint point) {
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(toLatLng(point)));
	}

	public void animateTo(GeoPoint point) {
		mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(toLatLng(point)));
	}

	private static LatLng toLatLng(GeoPoint point) {
		return new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}
}
