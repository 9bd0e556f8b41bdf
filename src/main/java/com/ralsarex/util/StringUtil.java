package com.ralsarex.util;

public class StringUtil {

	/** null、空串或只有空白时为true */
	public static boolean isEmptyStr(String str) {
		return str == null || str.trim().length() == 0;
	}
}
