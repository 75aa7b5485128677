/*
 * Holds one payment row: sign, repayment time, title, income amounts, bid number and a status
 * code, each set and read back through plain accessors.
 */
package com.rennevel.entity;

public class PaymentBean01 {
	private String sign;
	private Time repayment_time;
	private String title;
	private String income_amounts;
	private String bid_no;
	/**
	 * An int code with no values defined in this class; it reads 0 until setStatus is called.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBid_no() {
		return bid_no;
	}

	public void setBid_no(String bid_no) {
		this.bid_no = bid_no;
	}

	public String getIncome_amounts() {
		return income_amounts;
	}

	public void setIncome_amounts(String income_amounts) {
		this.income_amounts = income_amounts;
	}

}
