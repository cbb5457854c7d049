/*
 * Anything placed on the clustered map supplies a position and the icon used when it stands alone.
 */
package com.ralviria.carmanage.map.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合的地图标注: 位置(百度坐标)和单独显示时的图标
 */
public interface ClusterItem {
	LatLng getPosition();

	BitmapDescriptor getBitmapDescriptor();
}
