package com.rennevel.entity;

/**
 * One of the borrower's bids being repaid (92): title, amount, term and the next repayment time.
 */
public class PayBid {
	private String id;
	private String title;
	private String small_image_filename;
	private double amount;
	private String period;
	private String period_unit;
	private long ment_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}

	public long getMent_time() {
		return ment_time;
	}

	public void setMent_time(long ment_time) {
		this.ment_time = ment_time;
	}
}
