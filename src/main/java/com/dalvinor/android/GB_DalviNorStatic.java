package com.dalvinor.android;

import android.content.Context;

/**
 * 库的全局状态：应用上下文（提示、偏好设置、网络检测都要用），以及请求失败时是否提示。
 */
public class GB_DalviNorStatic {

	private static Context context;

	private static boolean alert = true;

	/**
	 * 程序启动时设置一次应用上下文
	 */
	public static void setContext(Context _Context) {
		context = _Context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isAlert() {
		return alert;
	}
}
