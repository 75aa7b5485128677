/*
 * Holds one debt right offered for transfer: ids, title, debt amount, transfer and max offer
 * prices, apr, a quality flag, a reason and an end time. Every accessor stores or returns the
 * value as given, except setEnd_time, which replaces a null argument with the current time.
 * end_time is still null until setEnd_time is first called.
 */
package com.rennevel.entity;

public class MyDebtRight {
	private long id ;
	private String transfer_title;
	private float debt_amount;
	private float transfer_price;
	private float max_offer_price;
	/**
	 * OptTime exposes a public time field that setEnd_time writes directly.
	 */
	private OptTime end_time;
	private float apr;
	private boolean is_quality_debt;
	private String transfer_reason;
	/**
	 * bid_id and invest_transfer_id are separate longs, and nothing here ties them to id.
	 */
	private long bid_id;
	private long invest_transfer_id;
	
	
	public long getInvest_transfer_id() {
		return invest_transfer_id;
	}
	public void setInvest_transfer_id(long invest_transfer_id) {
		this.invest_transfer_id = invest_transfer_id;
	}
	public String getTransfer_title() {
		return transfer_title;
	}
	public void setTransfer_title(String transfer_title) {
		this.transfer_title = transfer_title;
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
	public float getMax_offer_price() {
		return max_offer_price;
	}
	public void setMax_offer_price(float max_offer_price) {
		this.max_offer_price = max_offer_price;
	}
	public OptTime getEnd_time() {
		return end_time;
	}
	/**
	 * A null argument is replaced by a new OptTime stamped with the current time. After any call,
	 * end_time is non-null. For example, passing null when System.currentTimeMillis() returns 1000
	 * stores an OptTime whose time is 1000.
	 */
	public void setEnd_time(OptTime end_time) {
		this.end_time = end_time;
		
		if(this.end_time ==null){
			this.end_time = new OptTime();
			// Only the time field is set; any other OptTime state stays as its constructor leaves
			// it.
			this.end_time.time = System.currentTimeMillis();
		}
	}

	public float getApr() {
		return apr;
	}
	public void setApr(float apr) {
		this.apr = apr;
	}

	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBid_id() {
		return bid_id;
	}
	public void setBid_id(long bid_id) {
		this.bid_id = bid_id;
	}

}
