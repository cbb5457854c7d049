/*
 * Stand-in for the Baidu map SDK: initialisation. There is no SDK to start, so it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
