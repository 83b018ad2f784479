/*
 * Carries a single url, the value the tests read from an upload answer.
 */
package com.zaldevia.coach.entity;

public class ImageUploadBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
