package com.rennevel.entity;

/**
 * One of the user's bid records (40): the amount invested, the bid's number, its transfer status and the time.
 */
public class BidRecordsData {
	private String bid_id;
	private String invest_amount;
	private String no;
	private int transfer_status;
	private Time time;

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getTransfer_status() {
		return transfer_status;
	}

	public void setTransfer_status(int transfer_status) {
		this.transfer_status = transfer_status;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}
}
