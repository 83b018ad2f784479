package com.dalvinor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GB_DateUtils {

	/**
	 * 按格式输出毫秒时间，例如 "yyyy-MM-dd HH:mm"
	 */
	public static String getStringByFormat(String format, long millis) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}
}
