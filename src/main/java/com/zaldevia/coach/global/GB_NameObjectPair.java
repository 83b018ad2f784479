/*
 * The value is typed as Object, so any type can be sent; neither field changes after construction.
 */
package com.zaldevia.coach.global;

/**
 * 请求的一个参数：键和值
 */
public class GB_NameObjectPair {

	private String key;
	private Object obj;

	public GB_NameObjectPair(String key, Object obj) {
		this.key = key;
		this.obj = obj;
	}

	public String getKey() {
		return key;
	}

	public Object getObj() {
		return obj;
	}
}
