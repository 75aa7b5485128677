package com.rennevel.entity;

/**
 * One loan of the borrow records (207): its id, amount, status code, the words shown for the
 * status, and the time it was applied for.
 */
public class HaoYiJieBorrowRecordBean {

	private String id;
	private String amount;
	private String status;
	private String des;
	private Time time;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}
}
