/*
 * Stand-in for the old (v2) Baidu map SDK: keeps a list of items drawn with one marker drawable.
 * It draws nothing and the map never taps it; onTap is called only by the code itself.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> {
	private final Drawable mMarker;
	private final MapView mMapView;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		mMarker = marker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public boolean removeAll() {
		mItems.clear();
		return true;
	}

	public int size() {
		return mItems.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
