package com.dalvinor.android.generics;

/**
 * 一次请求返回的内容
 */
public class GB_Response {

	private String resultStr;

	public GB_Response(String resultStr) {
		this.resultStr = resultStr;
	}

	public String getResultStr() {
		return resultStr;
	}
}
