/*
 * A course with its photos and bookable time slots, exposed through getters only. Price and old
 * price are boxed Doubles, so a missing value reads as null and must be checked before unboxing;
 * the int fields read 0 instead.
 */
package com.zaldevia.coach.entity;

import java.util.List;

public class CourseBean {

	private long id;
	private String name;
	private Double price;
	private Double oldPrice;
	private int isSiteFee;
	private int type;
	private String introduce;
	private String results;
	private String venues;
	private String posterImg;
	private List<CoursePhotoBean> photos;
	private List<CourseTimeBean> times;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Double getPrice() {
		return price;
	}

	public Double getOldPrice() {
		return oldPrice;
	}

	public int getIsSiteFee() {
		return isSiteFee;
	}

	public int getType() {
		return type;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getResults() {
		return results;
	}

	public String getVenues() {
		return venues;
	}

	public String getPosterImg() {
		return posterImg;
	}

	public List<CoursePhotoBean> getPhotos() {
		return photos;
	}

	public List<CourseTimeBean> getTimes() {
		return times;
	}
}
