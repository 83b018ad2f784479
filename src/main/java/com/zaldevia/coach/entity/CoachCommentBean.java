/*
 * A comment left for the coach: its author, creation time, int type, text and attached photos,
 * exposed through getters only.
 */
package com.zaldevia.coach.entity;

import java.util.List;

public class CoachCommentBean {

	private UserBean user;
	private long createTime;
	private int type;
	private String comment;
	private List<CoachCommentPhotoBean> photos;

	public UserBean getUser() {
		return user;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public List<CoachCommentPhotoBean> getPhotos() {
		return photos;
	}
}
