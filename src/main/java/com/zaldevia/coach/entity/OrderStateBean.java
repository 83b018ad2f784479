/*
 * An order's state as an id, with a name and a color string for showing it.
 */
package com.zaldevia.coach.entity;

public class OrderStateBean {

	private long id;
	private String name;
	private String color;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}
}
