/*
 * A booked order, with its state, course, student, comment and impression tags nested as their own
 * beans. totalFee is a boxed Double and may be null. courseTime stays text, such as the 12-20
 * 10:00 the tests book with, while createTime is a number.
 */
package com.zaldevia.coach.entity;

import java.util.List;

public class OrderBean {

	private String orderNo;
	private long createTime;
	private String courseTime;
	private Double totalFee;
	private String remark;
	private OrderStateBean orderState;
	private CourseBean course;
	private UserBean user;
	private OrderCommentBean comment;
	private List<OrderImpressionBean> imps;

	public String getOrderNo() {
		return orderNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public String getRemark() {
		return remark;
	}

	public OrderStateBean getOrderState() {
		return orderState;
	}

	public CourseBean getCourse() {
		return course;
	}

	public UserBean getUser() {
		return user;
	}

	public OrderCommentBean getComment() {
		return comment;
	}

	public List<OrderImpressionBean> getImps() {
		return imps;
	}
}
