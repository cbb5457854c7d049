/*
 * Stand-in for the Baidu location SDK: how LocationClient locates. Only the GPS switch and the
 * coordinate type change what the stand-in reports; the address type and cache switch are kept.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mAddrType;
	String mCoorType = "gcj02";
	boolean mDisableCache;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void disableCache(boolean disableCache) {
		mDisableCache = disableCache;
	}
}
