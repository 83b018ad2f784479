/*
 * One course photo, carried only as its url.
 */
package com.zaldevia.coach.entity;

public class CoursePhotoBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
