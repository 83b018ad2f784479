/*
 * Plain data holder for one coach's profile, comments, impressions, courses, type, poster and
 * order counts. Every field is a boxed type or a reference, so any field that is never set reads
 * as null rather than 0 or an empty list.
 */
package com.zaldevia.coach.entity;

import java.util.List;

public class CoachBean {
	private Long id;
	private String avatar;
	private String nickname;
	/**
	 * Compared with 1 by User.isMale, so 1 reads as male and any other value, including null once
	 * unboxed into that call's int parameter, does not.
	 */
	private Integer gender;
	private String labels;
	
	private CoachCommentInfo commentInfo;
	/**
	 * Each entry pairs an impression name with how many times it was given, as held by
	 * CoachImpRelBean.
	 */
	private List<CoachImpRelBean> impress;
	private List<CourseBean> courses;
	private CategoryBean coachType;
	
	private String posterContent;
	private String posterImg;
	
	/**
	 * Boxed, so it may be null; Response.getCurrentCount turns a blank count into 0 for display.
	 */
	private Integer breakCount;
	private Integer dealCount;
	
	/**
	 * Kept as text, not a number, so whatever formatting it carries is shown exactly as received.
	 */
	private String favRate;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPosterContent() {
		return posterContent;
	}
	public void setPosterContent(String posterContent) {
		this.posterContent = posterContent;
	}
	public String getPosterImg() {
		return posterImg;
	}
	public void setPosterImg(String posterImg) {
		this.posterImg = posterImg;
	}
	public Integer getBreakCount() {
		return breakCount;
	}
	public void setBreakCount(Integer breakCount) {
		this.breakCount = breakCount;
	}
	public Integer getDealCount() {
		return dealCount;
	}
	public void setDealCount(Integer dealCount) {
		this.dealCount = dealCount;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public CoachCommentInfo getCommentInfo() {
		return commentInfo;
	}
	public void setCommentInfo(CoachCommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}
	public List<CoachImpRelBean> getImpress() {
		return impress;
	}
	public void setImpress(List<CoachImpRelBean> impress) {
		this.impress = impress;
	}
	public List<CourseBean> getCourses() {
		return courses;
	}
	public void setCourses(List<CourseBean> courses) {
		this.courses = courses;
	}
	public CategoryBean getCoachType() {
		return coachType;
	}
	public void setCoachType(CategoryBean coachType) {
		this.coachType = coachType;
	}
	public String getFavRate() {
		return favRate;
	}
	public void setFavRate(String favRate) {
		this.favRate = favRate;
	}
}
