/*
 * Stand-in for the Baidu map SDK: the smallest latitude/longitude box around the points given to
 * its Builder. A Builder given no point builds bounds with no corners (northeast and southwest
 * null); fitting the map to them leaves the map as it is.
 */
package com.baidu.mapapi.model;

public final class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static final class Builder {
		private boolean mEmpty = true;
		private double mNorth, mSouth, mEast, mWest;

		public Builder include(LatLng point) {
			if (mEmpty) {
				mNorth = mSouth = point.latitude;
				mEast = mWest = point.longitude;
				mEmpty = false;
			} else {
				mNorth = Math.max(mNorth, point.latitude);
				mSouth = Math.min(mSouth, point.latitude);
				mEast = Math.max(mEast, point.longitude);
				mWest = Math.min(mWest, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (mEmpty) {
				return new LatLngBounds(null, null);
			}
			return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
		}
	}
}
