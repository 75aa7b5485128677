/*
 * Holds one listing record as plain mutable fields. Loan figures (title, amount, period, apr,
 * schedule) sit next to transfer figures (debt amount, transfer price, max price, remaining time).
 * No method computes or checks a value: each setter stores its argument as given and each getter
 * returns the stored value, so callers own all validation. toString prints only a few of the
 * transfer fields, for quick inspection.
 */
package com.rennevel.entity;

import java.math.BigDecimal;

public class Home_main {
	
	private String title;
	private String amount;
	/**
	 * The image file names are bare strings; nothing here joins them to a path or checks that the
	 * file exists.
	 */
	private String bid_image_filename;
	private String small_image_filename;
	private String period;
	/**
	 * apr is a boxed Double, so it reads as null until set, unlike the primitive fields here,
	 * which start at 0 or false.
	 */
	private Double apr;
	/**
	 * Primitive ints default to 0, so a record whose period_unit or loan_schedule was never set
	 * looks the same as one explicitly set to 0.
	 */
	private int period_unit;
	private int loan_schedule;
	private long id;
	
	private long issue_time;
	private String transfer_reason;
	/**
	 * The transfer money fields are float while amount is a String; any conversion between the two
	 * forms is left to callers.
	 */
	private float debt_amount;
	private float transfer_price;
	private boolean is_quality_debt;
	private float max_price;
	private long rest_time;
	
	public long getId() {
		BigDecimal b = new BigDecimal(23);
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTransfer_reason() {
		return transfer_reason;
	}
	public void setTransfer_reason(String transfer_reason) {
		this.transfer_reason = transfer_reason;
	}
	public boolean isIs_quality_debt() {
		return is_quality_debt;
	}
	public void setIs_quality_debt(boolean is_quality_debt) {
		this.is_quality_debt = is_quality_debt;
	}
	public long getRest_time() {
		return rest_time;
	}
	public void setRest_time(long rest_time) {
		this.rest_time = rest_time;
	}
	public float getDebt_amount() {
		return debt_amount;
	}
	public void setDebt_amount(float debt_amount) {
		this.debt_amount = debt_amount;
	}
	public float getTransfer_price() {
		return transfer_price;
	}
	public void setTransfer_price(float transfer_price) {
		this.transfer_price = transfer_price;
	}
	public float getMax_price() {
		return max_price;
	}
	public void setMax_price(float max_price) {
		this.max_price = max_price;
	}
	
	@Override
	public String toString() {
		// Joins title, transfer_price, transfer_reason and rest_time with single spaces and
		// appends " xx"; a null string field prints as "null". For title "Loan A", transfer_price
		// 95.5f, reason "cash" and rest_time 3600, the result is "Loan A 95.5 cash 3600 xx".
		return title +" " + transfer_price + " " + transfer_reason + " "  + rest_time + " xx";
	}
	
	public long getIssue_time() {
		return issue_time;
	}
	public void setIssue_time(long issue_time) {
		this.issue_time = issue_time;
	}
	public String getBid_image_filename() {
		return bid_image_filename;
	}
	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getSmall_image_filename() {
		return small_image_filename;
	}
	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}
	public Double getApr() {
		return apr;
	}
	public void setApr(Double apr) {
		this.apr = apr;
	}

}
