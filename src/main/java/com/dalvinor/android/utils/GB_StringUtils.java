package com.dalvinor.android.utils;

public class GB_StringUtils {

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
