/*
 * One impression tag on an order: a name and a color string.
 */
package com.zaldevia.coach.entity;

public class OrderImpressionBean {

	private String name;
	private String color;

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}
}
