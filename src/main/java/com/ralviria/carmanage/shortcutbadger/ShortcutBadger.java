package com.ralviria.carmanage.shortcutbadger;

import android.content.Context;

/**
 * 桌面图标角标。这里没有可设置角标的桌面，清除角标无事可做。
 */
public class ShortcutBadger {

	/**
	 * 清除角标
	 */
	public static void removeCount(Context context) {
	}
}
