/*
 * A version record: an int vcode plus a url, a description and a size, with the size kept as text.
 */
package com.zaldevia.coach.entity;

public class VersionBean {

	private int vcode;
	private String url;
	private String vdesc;
	private String size;

	public int getVcode() {
		return vcode;
	}

	public String getUrl() {
		return url;
	}

	public String getVdesc() {
		return vdesc;
	}

	public String getSize() {
		return size;
	}
}
