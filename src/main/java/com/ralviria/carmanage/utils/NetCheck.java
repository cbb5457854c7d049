/*
 * Connectivity check that HessianUtil runs before building a proxy; if the service is unavailable,
 * it reports no network.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheck {

	/**
	 * 当前有已连接的网络时返回 true
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// Null when no network is active.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
