/*
 * Plain data holder for an integer id, a bid_id, a title and a nested hours-and-minutes record;
 * values go in and out only through the paired setters and getters, and no method checks or
 * derives anything.
 */
package com.rennevel.entity;

public class AAA {

	private int id;
	private int bid_id;
	private String title;

	/**
	 * Stays null until setRepayment_time is called, because the no-argument constructor does not
	 * create one.
	 */
	private RepaymentTimeEntity repayment_time;

	public  AAA() {
		super();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBid_id(int bid_id) {
		this.bid_id = bid_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRepayment_time(RepaymentTimeEntity repayment_time) {
		this.repayment_time = repayment_time;
	}

	public int getId() {
		return id;
	}

	public int getBid_id() {
		return bid_id;
	}

	public String getTitle() {
		return title;
	}

	public RepaymentTimeEntity getRepayment_time() {
		return repayment_time;
	}

	/**
	 * Hours and minutes are separate integers that both start at 0; nothing here keeps minutes
	 * below 60 or hours below 24.
	 */
	public static class RepaymentTimeEntity {
		private int minutes;
		private int hours;

		public void setMinutes(int minutes) {
			this.minutes = minutes;
		}

		public void setHours(int hours) {
			this.hours = hours;
		}

		public int getMinutes() {
			return minutes;
		}

		public int getHours() {
			return hours;
		}
	}
}
