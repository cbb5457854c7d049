/*
 * Stand-in for the old (v2) Baidu map SDK engine manager. There is no engine or key check:
 * init accepts the listener, never calls it, and reports success.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context mContext;
	private MKGeneralListener mListener;

	public BMapManager(Context context) {
		mContext = context;
	}

	public boolean init(MKGeneralListener listener) {
		mListener = listener;
		return true;
	}
}
