/*
 * Stand-in for the Baidu map SDK: keeps what it is given; draws no map. It holds the overlays
 * made by addOverlay, the shown info window (MapView displays it as a child view) and the map
 * status, which starts at Beijing, zoom 12. Status updates apply at once, animated or not, and
 * call the status change listener (start, change, finish). MapView calls the loaded callback
 * after its first layout, and reports taps (marker click listener for the top-most marker under
 * the finger, else map click listener) and drags (which move the target).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final MapView mMapView;
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapClickListener mOnMapClickListener;
	private OnMapLoadedCallback mOnMapLoadedCallback;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mBaiduMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		mOverlays.clear();
		hideInfoWindow();
	}

	public final void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mMapView.showInfoView(infoWindow);
	}

	public final void hideInfoWindow() {
		mInfoWindow = null;
		mMapView.hideInfoView();
	}

	public final MapStatus getMapStatus() {
		return mMapStatus;
	}

	public final Projection getProjection() {
		return new Projection(this);
	}

	public final void setMapStatus(MapStatusUpdate update) {
		MapStatus status = update.apply(mMapStatus, mMapView.getWidth(), mMapView.getHeight());
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
		}
		changeStatus(status);
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public final void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mOnMapLoadedCallback = callback;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mOnMapStatusChangeListener = listener;
	}

	/** A tap on the marker: calls the marker click listener and returns its answer. */
	boolean clickMarker(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	void changeStatus(MapStatus status) {
		mMapStatus = status;
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
		}
		mMapView.requestLayout();
	}

	void onLoaded() {
		if (mOnMapLoadedCallback != null) {
			mOnMapLoadedCallback.onMapLoaded();
		}
	}

	void onDragStart() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
		}
	}

	/** The map follows the finger: the point under it stays under it. */
	void onDrag(float dx, float dy) {
		LatLng target = getProjection().fromScreen(mMapView.getWidth() / 2.0 - dx,
				mMapView.getHeight() / 2.0 - dy);
		changeStatus(new MapStatus(target, mMapStatus.zoom));
	}

	void onDragEnd() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	void onTap(float x, float y) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay overlay : mOverlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			Point point = projection.toScreenLocation(marker.mPosition);
			Bitmap icon = marker.mIcon.getBitmap();
			float left = point.x - marker.mAnchorX * icon.getWidth();
			float top = point.y - marker.mAnchorY * icon.getHeight();
			if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()
					&& (hit == null || marker.mZIndex >= hit.mZIndex)) {
				hit = marker;
			}
		}
		if (hit != null) {
			clickMarker(hit);
		} else if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
