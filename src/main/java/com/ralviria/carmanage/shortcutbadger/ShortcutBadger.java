package com.ralviria.carmanage.shortcutbadger;

import android.content.Context;

/**
 * 桌面图标角标。这里没有可设置角标的桌面，所以只记住最后给出的数量（removeCount 记为 0），
 * 可由 getCount 读回。
 */
public class ShortcutBadger {
	private static int count = 0;

	/**
	 * 清除角标
	 */
	public static void removeCount(Context context) {
		count = 0;
	}

	/**
	 * 最后记住的角标数
	 */
	public static int getCount() {
		return count;
	}
}
