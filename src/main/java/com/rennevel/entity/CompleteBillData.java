/*
 * Describes one completed bill as nine fields: eight Strings, with amounts and apr kept as text,
 * and one OptTime for last_repay_time. The accessors store and return values unchanged, and
 * nothing is parsed or checked.
 */
package com.rennevel.entity;

public class CompleteBillData {

	private String title;
	private String bid_id;
	private String overdue_payback_period;
	private String invest_amount;
	private String has_received_amount;
	private String bid_amount;
	/**
	 * apr stays a String, so comparing or computing with it needs parsing by the caller. An empty
	 * or malformed value is accepted here.
	 */
	private String apr;
	private String receiving_amount;
	/**
	 * Only the reference is kept: the getter returns the same OptTime object that was set, or null
	 * if none was.
	 */
	private OptTime last_repay_time;

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getReceiving_amount() {
		return receiving_amount;
	}

	public void setReceiving_amount(String receiving_amount) {
		this.receiving_amount = receiving_amount;
	}

	public String getOverdue_payback_period() {
		return overdue_payback_period;
	}

	public void setOverdue_payback_period(String overdue_payback_period) {
		this.overdue_payback_period = overdue_payback_period;
	}

	public String getHas_received_amount() {
		return has_received_amount;
	}

	public void setHas_received_amount(String has_received_amount) {
		this.has_received_amount = has_received_amount;
	}

	public OptTime getLast_repay_time() {
		return last_repay_time;
	}

	public void setLast_repay_time(OptTime last_repay_time) {
		this.last_repay_time = last_repay_time;
	}

}
