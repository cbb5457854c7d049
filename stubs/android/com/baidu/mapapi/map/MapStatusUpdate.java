/*
 * Stand-in for the Baidu map SDK: a change of map status made by MapStatusUpdateFactory, applied
 * by BaiduMap to its current MapStatus. Fitting bounds picks the centre of the bounds and the
 * largest zoom at which they fit the given size (or the map view's size); with no size yet (view
 * not laid out) only the centre moves.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	LatLng mTarget;
	float mZoom = Float.NaN;
	float mZoomBy;
	LatLngBounds mBounds;
	int mWidth;
	int mHeight;

	MapStatusUpdate() {
	}

	MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
		LatLng target = current.target;
		float zoom = current.zoom;
		if (mBounds != null) {
			if (mBounds.northeast == null) {
				return current;
			}
			target = mBounds.getCenter();
			int width = mWidth > 0 ? mWidth : viewWidth;
			int height = mHeight > 0 ? mHeight : viewHeight;
			if (width > 0 && height > 0) {
				double lngSpan = mBounds.northeast.longitude - mBounds.southwest.longitude;
				double latSpan = mBounds.northeast.latitude - mBounds.southwest.latitude;
				double degreesPerPixel = Math.max(lngSpan / width,
						latSpan / (height * Math.cos(Math.toRadians(target.latitude))));
				zoom = degreesPerPixel > 0 ? Projection.zoomFor(degreesPerPixel) : MapStatus.MAX_ZOOM;
			}
		} else {
			if (mTarget != null) {
				target = mTarget;
			}
			if (!Float.isNaN(mZoom)) {
				zoom = mZoom;
			}
			zoom += mZoomBy;
		}
		return new MapStatus(target, zoom);
	}
}
