package com.dalvinor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvinor.android.GB_DalviNorStatic;

/**
 * 应用的偏好设置，存在一个文件里
 */
public class GB_SharedPreferenceUtils {

	private static final String NAME = "GB_DalviNor";

	private static SharedPreferences getPreferences() {
		return GB_DalviNorStatic.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean hasString(String key) {
		return getPreferences().contains(key);
	}

	public static void setString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static String getStringForKey(String key) {
		return getPreferences().getString(key, null);
	}

	public static void removeStringForKey(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
