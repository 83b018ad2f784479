/*
 * One time slot of a course; state is the only field the app can change, through setState.
 */
package com.zaldevia.coach.entity;

public class CourseTimeBean {

	private long time;
	private int state;

	public long getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
