/*
 * One photo on an order comment, with its id and url.
 */
package com.zaldevia.coach.entity;

public class OrderCommentPhotoBean {

	private long id;
	private String url;

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
