/*
 * Fixes a group's members and centre when it is built; neither changes afterwards.
 */
package com.ralviria.carmanage.map.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 聚合点: 一组相互靠近的标注, 位置取各标注位置的平均值
 */
public class Cluster<T extends ClusterItem> {
	private final List<T> mItems;
	private final LatLng mPosition;

	Cluster(List<T> items) {
		mItems = items;
		double latitude = 0;
		double longitude = 0;
		for (T item : items) {
			latitude += item.getPosition().latitude;
			longitude += item.getPosition().longitude;
		}
		// Takes the plain average of the coordinates: items at (30,120) and (32,122) give
		// (31,121). An empty list divides zero by zero and yields NaN.
		mPosition = new LatLng(latitude / items.size(), longitude / items.size());
	}

	public Collection<T> getItems() {
		return Collections.unmodifiableList(mItems);
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
