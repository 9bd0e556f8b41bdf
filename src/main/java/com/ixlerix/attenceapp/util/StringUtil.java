/*
 * Provides a null-safe non-empty check for strings.
 */
package com.ixlerix.attenceapp.util;

public class StringUtil {

	/** 非null且非空串 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
