package com.dalvinor.android.utils;

import android.widget.Toast;

import com.dalvinor.android.GB_DalviNorStatic;

public class GB_AlertUtils {

	/**
	 * 在应用上下文中提示一条消息
	 */
	public static void alertMsgInContext(String msg) {
		Toast.makeText(GB_DalviNorStatic.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
