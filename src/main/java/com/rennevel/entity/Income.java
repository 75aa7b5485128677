/*
 * Carries income figures as plain doubles (overall, monthly, yearly) plus a share URL string. The
 * accessors store and return values unchanged, and no relation between the three totals is
 * enforced here.
 */
package com.rennevel.entity;

public class Income {
	private double sum_income;
	private double month_income;
	/**
	 * This is the only reference field, so it is the only one that reads as null before a setter
	 * runs; the doubles start at 0.0.
	 */
	private String share_income_url;
	private double year_income;
	
	public double getSum_income() {
		return sum_income;
	}
	public void setSum_income(double sum_income) {
		this.sum_income = sum_income;
	}
	public double getMonth_income() {
		return month_income;
	}
	public void setMonth_income(double month_income) {
		this.month_income = month_income;
	}
	public String getShare_income_url() {
		return share_income_url;
	}
	public void setShare_income_url(String share_income_url) {
		this.share_income_url = share_income_url;
	}
	public double getYear_income() {
		return year_income;
	}
	public void setYear_income(double year_income) {
		this.year_income = year_income;
	}
}
