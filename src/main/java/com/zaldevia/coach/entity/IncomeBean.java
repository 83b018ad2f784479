/*
 * Holds a set of income figures: yesterday, week, month, total, and amounts paid and not yet paid.
 * All fields are primitive doubles, so an unset figure reads 0.0 rather than null, and callers
 * need no null check before showing it.
 */
package com.zaldevia.coach.entity;

public class IncomeBean {

	private double yestoday;
	private double total;
	private double week;
	private double month;
	/**
	 * Together with notPay, splits the income into settled and unsettled parts.
	 */
	private double payed;
	private double notPay;
	public double getYestoday() {
		return yestoday;
	}
	public void setYestoday(double yestoday) {
		this.yestoday = yestoday;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public double getWeek() {
		return week;
	}
	public void setWeek(double week) {
		this.week = week;
	}
	public double getMonth() {
		return month;
	}
	public void setMonth(double month) {
		this.month = month;
	}
	public double getPayed() {
		return payed;
	}
	public void setPayed(double payed) {
		this.payed = payed;
	}
	public double getNotPay() {
		return notPay;
	}
	public void setNotPay(double notPay) {
		this.notPay = notPay;
	}
	
	
}
