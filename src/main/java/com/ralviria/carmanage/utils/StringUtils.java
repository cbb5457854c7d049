/*
 * Holds one check that treats null and zero length alike.
 */
package com.ralviria.carmanage.utils;

public class StringUtils {

	/**
	 * null 或空串返回 true（空白字符不算空）
	 */
	public static boolean isNullString(String str) {
		return str == null || str.length() == 0;
	}
}
