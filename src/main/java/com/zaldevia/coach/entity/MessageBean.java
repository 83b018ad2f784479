/*
 * One server message with its creation time, text and image, filled by GB_JsonUtils.getBeanList in
 * MyMessageActivity.
 */
package com.zaldevia.coach.entity;

public class MessageBean {

	private long createTime;
	private String content;
	private String img;

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}
}
