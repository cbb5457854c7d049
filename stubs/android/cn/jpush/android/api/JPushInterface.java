/*
 * Stand-in for the JPush client SDK: no push service runs and nothing is ever pushed.
 * It keeps what the app gives it (debug mode, alias and tags, silence window, default
 * notification builder) so that it can be read back, and answers an alias/tag callback
 * with success on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean initialized;
	private static boolean debugMode;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();
	/** startHour, startMinute, endHour, endMinute; all 0 means no silence window. */
	private static int[] silenceTime = new int[] { 0, 0, 0, 0 };
	private static BasicPushNotificationBuilder defaultBuilder;

	private JPushInterface() {
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Replaces the alias and the tags of this device. An empty alias and an empty set clear
	 * them. The callback, when given, is told 0 (success) on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		final Set<String> kept = tags == null ? Collections.<String> emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		JPushInterface.tags = kept;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, kept);
				}
			});
		}
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour,
			int endMinute) {
		silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	/* Read-back of what the app set, for checks; the app itself does not call these. */

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}

	public static int[] getSilenceTime() {
		return silenceTime.clone();
	}

	public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
		return defaultBuilder;
	}
}
