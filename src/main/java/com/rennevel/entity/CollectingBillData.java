/*
 * Describes one bill still being collected, using snake_case fields whose accessors keep the
 * underscores, such as getBid_amount. The amount types are mixed: receiving_amount and
 * has_received_amount are doubles, while bid_amount and remain_received_amount are Strings. So no
 * remaining amount is computed here from the other two. The ints and the boolean read 0 and false
 * until set.
 */
package com.rennevel.entity;

public class CollectingBillData {

	private String id;
	/**
	 * Bean property names keep the underscores; for example, getBid_id gives bid_id.
	 */
	private String bid_id;
	private String title;
	private String bid_amount;
	private double receiving_amount;
	private double has_received_amount;
	private String remain_received_amount;
	private String has_payback_period;
	private String overdue_payback_period;
	/**
	 * period_unit and period are separate ints, and the class never combines them.
	 */
	private int period_unit;
	private int transfer_status;
	private int transfers_id;
	private String name;
	private int period;
	/**
	 * Read through getIs_sec_bid rather than an is-prefixed method, so the bean property name is
	 * is_sec_bid.
	 */
	private boolean is_sec_bid;

	public boolean getIs_sec_bid() {
		return is_sec_bid;
	}

	public void setIs_sec_bid(boolean is_sec_bid) {
		this.is_sec_bid = is_sec_bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTransfer_status() {
		return transfer_status;
	}

	public void setTransfer_status(int transfer_status) {
		this.transfer_status = transfer_status;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public double getReceiving_amount() {
		return receiving_amount;
	}

	public void setReceiving_amount(double receiving_amount) {
		this.receiving_amount = receiving_amount;
	}

	public double getHas_received_amount() {
		return has_received_amount;
	}

	public void setHas_received_amount(double has_received_amount) {
		this.has_received_amount = has_received_amount;
	}

	public String getHas_payback_period() {
		return has_payback_period;
	}

	public void setHas_payback_period(String has_payback_period) {
		this.has_payback_period = has_payback_period;
	}

	public String getOverdue_payback_period() {
		return overdue_payback_period;
	}

	public void setOverdue_payback_period(String overdue_payback_period) {
		this.overdue_payback_period = overdue_payback_period;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemain_received_amount() {
		return remain_received_amount;
	}

	public void setRemain_received_amount(String remain_received_amount) {
		this.remain_received_amount = remain_received_amount;
	}

	public int getTransfers_id() {
		return transfers_id;
	}

	/**
	 * The parameter named id shadows the String field id inside this method only.
	 * this.transfers_id makes the int field the target, so the field id keeps its value.
	 */
	public void setTransfers_id(int id) {
		this.transfers_id = id;
	}

}
