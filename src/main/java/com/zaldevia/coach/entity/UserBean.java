/*
 * A user as nested in orders and comments: nickname, phone, avatar and an int gender that defaults
 * to 0.
 */
package com.zaldevia.coach.entity;

public class UserBean {

	private String nickname;
	private String phone;
	private String avatar;
	private int gender;

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGender() {
		return gender;
	}
}
