package com.dalvinor.android;

public class GB_DalviNorConfig {

	private static final String TAG = "DalviNor";

	/**
	 * 输出调试日志
	 */
	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
