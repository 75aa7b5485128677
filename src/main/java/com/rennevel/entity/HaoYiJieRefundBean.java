/*
 * Represents one planned repayment entry: its id, debt title, planned Time, bid id and number,
 * amount, corpus and period as text, plus an int day count and a check flag. Fields are set and
 * read through plain accessors with no conversion.
 */
package com.rennevel.entity;

public class HaoYiJieRefundBean {

	private String id;//还款ID，唯一标识
	private String title;//债权名称
	private Time repayment_time;//计划还款时间
	private String bid_id;//还款标ID（对应一个借款标）
	private String repayment_amount;//计划还款金额
	private String period;//还款期数
	private String bid_no;//借款标编号
	/**
	 * The accessors are isCheck and setCheck, so bean tools name this property check; it defaults
	 * to false.
	 */
	private boolean isCheck;
	/**
	 * A plain int that defaults to 0; nothing here derives it from repayment_time.
	 */
	private int day;
	private String repayment_corpus;
	
	public String getRepayment_corpus() {
		return repayment_corpus;
	}
	public void setRepayment_corpus(String repayment_corpus) {
		this.repayment_corpus = repayment_corpus;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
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
	public Time getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}
	public String getBid_id() {
		return bid_id;
	}
	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}
	public String getRepayment_amount() {
		return repayment_amount;
	}
	public void setRepayment_amount(String repayment_amount) {
		this.repayment_amount = repayment_amount;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getBid_no() {
		return bid_no;
	}
	public void setBid_no(String bid_no) {
		this.bid_no = bid_no;
	}
	
	
}
