/*
 * Stand-in for the Baidu location SDK. There is no location engine behind it: start() and
 * requestLocation() report the device's last known fix from android.location.LocationManager
 * (the GPS provider when the option opens GPS, then the network provider), once per call, to the
 * registered listeners on the main thread. The fix is converted to BD-09 when the option asks for
 * "bd09ll"; any other coordinate type gets the WGS-84 values as they are. With no last known
 * fix, or no location permission, nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		report();
	}

	/** Returns 0 when a report was asked for, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	public void stop() {
		mStarted = false;
	}

	private void report() {
		Location fix = lastKnownFix();
		if (fix == null) {
			return;
		}
		LatLng position = new LatLng(fix.getLatitude(), fix.getLongitude());
		if ("bd09ll".equals(mOption.mCoorType)) {
			position = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
					.coord(position).convert();
		}
		final BDLocation location = new BDLocation(position.latitude, position.longitude);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = null;
			if (mOption.mOpenGps) {
				fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return fix;
		} catch (SecurityException e) {
			// the app holds no location permission: no fix to report
			return null;
		}
	}
}
