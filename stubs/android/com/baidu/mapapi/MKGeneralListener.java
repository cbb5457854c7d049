/*
 * Stand-in for the old (v2) Baidu map SDK: the listener given to BMapManager.init for network and
 * key-check errors. The stand-in never reports either, so both methods have empty defaults.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	default void onGetNetworkState(int error) {
	}

	default void onGetPermissionState(int error) {
	}
}
