/*
 * Stand-in for the JPush client SDK: a notification style holder. It keeps the flags and
 * defaults the app sets; no notification is ever built from it, since nothing is pushed.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	/** Notification.FLAG_* bits, e.g. FLAG_AUTO_CANCEL. */
	public int notificationFlags;
	/** Notification.DEFAULT_* bits: sound and/or vibrate. */
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
