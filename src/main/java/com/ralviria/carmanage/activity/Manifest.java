/*
 * Holds the JPush message permission name as a compile-time constant.
 */
package com.ralviria.carmanage.activity;

public final class Manifest{

	public static final class permission{

		public static final String JPUSH_MESSAGE = "com.ralviria.carmanage.activity.permission.JPUSH_MESSAGE";

	}

}
