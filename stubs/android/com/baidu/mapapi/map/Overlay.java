/*
 * Stand-in for the Baidu map SDK: something BaiduMap.addOverlay made and keeps until it is
 * removed or the map is cleared.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap mBaiduMap;
	Bundle mExtraInfo;
	int mZIndex;

	Overlay() {
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void remove() {
		mBaiduMap.removeOverlay(this);
	}
}
