/*
 * Pairs an impression name with its count; count is boxed and therefore null until set.
 */
package com.zaldevia.coach.entity;

public class CoachImpRelBean {

	private Integer count;
	private String impName;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getImpName() {
		return impName;
	}

	public void setImpName(String impName) {
		this.impName = impName;
	}
}
