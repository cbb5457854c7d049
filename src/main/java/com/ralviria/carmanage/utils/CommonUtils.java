/*
 * Static helpers that turn dp and sp lengths into whole pixels from the current display metrics,
 * and add two decimal strings exactly.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;
import android.util.TypedValue;

import java.math.BigDecimal;

public class CommonUtils {

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp 转 px（随系统字体大小缩放），四舍五入
	 */
	public static int sp2px(Context context, float spValue) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics());
		return (int) (px + 0.5f);
	}

	/**
	 * 两个数字字符串精确相加，例如 "12.5" + "0.35" 得 "12.85"。非数字会抛出 NumberFormatException。
	 */
	public static String add(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).toPlainString();
	}
}
