/*
 * The comment on one order: an int type, its text and the photos attached to it.
 */
package com.zaldevia.coach.entity;

import java.util.List;

public class OrderCommentBean {

	private int type;
	private String comment;
	private List<OrderCommentPhotoBean> photos;

	public int getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public List<OrderCommentPhotoBean> getPhotos() {
		return photos;
	}
}
