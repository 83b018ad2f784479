/*
 * One photo attached to a coach comment, with its id and url.
 */
package com.zaldevia.coach.entity;

public class CoachCommentPhotoBean {

	private long id;
	private String url;

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
