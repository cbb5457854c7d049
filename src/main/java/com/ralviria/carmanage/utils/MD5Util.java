/*
 * Hashes a string to MD5 hex.
 */
package com.ralviria.carmanage.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 字符串 UTF-8 编码后的 MD5，32 位小写十六进制，例如 "123456" 得 "e10adc3949ba59abbe56e057f20f883e"
	 */
	public static String toMd5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Each byte gives two digits, high nibble first; the 0xf mask drops the sign bits that
			// b >> 4 keeps for negative bytes.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
