/*
 * Stand-in for the Baidu map SDK: a point of interest tapped on the map. The stand-in draws no
 * map, so it never reports one.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
