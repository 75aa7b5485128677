/*
 * Holds an auto-bid setup: an int robot status, a balance string and one nested Robot with the
 * rule's amount, period, rate and credit-level bounds, validity fields, owner and time. Values
 * pass through unchanged accessors, and nothing here applies the bounds to any bid.
 */
package com.rennevel.entity;

public class RobotBidEntity {

	/**
	 * robotStatus is an int code, separate from the boolean status inside Robot; neither is
	 * derived from the other.
	 */
	private int robotStatus;

	public int getRobotStatus() {
		return robotStatus;
	}

	public void setRobotStatus(int robotStatus) {
		this.robotStatus = robotStatus;
	}

	private String balance;

	private Robot robot;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public Robot getRobot() {
		return robot;
	}

	public void setRobot(Robot robot) {
		this.robot = robot;
	}

	/**
	 * Robot is a non-static inner class, so each instance needs an enclosing RobotBidEntity and is
	 * created as outer.new Robot(); a tool that builds it by reflection must supply that outer
	 * instance.
	 */
	public class Robot {

		private String amount;

		private String entityId;

		private String id;

		private String loan_type;

		public int getMax_period() {
			return max_period;
		}

		public void setMax_period(int max_period) {
			this.max_period = max_period;
		}

		public String getLoan_type() {
			return loan_type;
		}

		public void setLoan_type(String loan_type) {
			this.loan_type = loan_type;
		}

		/**
		 * Period bounds are ints and amount bounds are strings; no code here compares min_period
		 * with max_period or min_amount with max_amount, so their order is up to whoever fills
		 * them.
		 */
		private int min_period;

		public int getMin_period() {
			return min_period;
		}

		public void setMin_period(int min_period) {
			this.min_period = min_period;
		}

		/**
		 * Read through getStatus rather than isStatus; the flag is false until set.
		 */
		public boolean getStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		private boolean status;

		private String min_amount;

		public String getMin_amount() {
			return min_amount;
		}

		public void setMin_amount(String min_amount) {
			this.min_amount = min_amount;
		}

		public String getEntityId() {
			return entityId;
		}

		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		private int max_period;

		/**
		 * Interest-rate bounds are kept as text, so comparing a rate against them needs parsing
		 * first.
		 */
		private String min_interest_rate;

		private String retention_amout;

		/**
		 * valid_type and valid_date are int codes with no meanings defined here; both read 0 until
		 * set.
		 */
		private int valid_type;

		private int min_credit_level_id;

		private Time time;

		private String max_interest_rate;

		private String persistent;

		private int valid_date;

		private String user_id;

		public int getValid_type() {
			return valid_type;
		}

		public void setValid_type(int valid_type) {
			this.valid_type = valid_type;
		}

		public int getMin_credit_level_id() {
			return min_credit_level_id;
		}

		public void setMin_credit_level_id(int min_credit_level_id) {
			this.min_credit_level_id = min_credit_level_id;
		}

		public String getRetention_amout() {
			return retention_amout;
		}

		public void setRetention_amout(String retention_amout) {
			this.retention_amout = retention_amout;
		}

		public String getMin_interest_rate() {
			return min_interest_rate;
		}

		public void setMin_interest_rate(String min_interest_rate) {
			this.min_interest_rate = min_interest_rate;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public Time getTime() {
			return time;
		}

		public void setTime(Time time) {
			this.time = time;
		}

		public String getMax_interest_rate() {
			return max_interest_rate;
		}

		public void setMax_interest_rate(String max_interest_rate) {
			this.max_interest_rate = max_interest_rate;
		}

		public String getPersistent() {
			return persistent;
		}

		public void setPersistent(String persistent) {
			this.persistent = persistent;
		}

		public int getValid_date() {
			return valid_date;
		}

		public void setValid_date(int valid_date) {
			this.valid_date = valid_date;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		private String max_amount;

		public String getMax_amount() {
			return max_amount;
		}

		public void setMax_amount(String max_amount) {
			this.max_amount = max_amount;
		}

		public int getMax_credit_level_id() {
			return max_credit_level_id;
		}

		public void setMax_credit_level_id(int max_credit_level_id) {
			this.max_credit_level_id = max_credit_level_id;
		}

		/**
		 * Pairs with min_credit_level_id as an int range of credit level ids, unchecked here.
		 */
		private int max_credit_level_id;

	}
}
