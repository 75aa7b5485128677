/*
 * Describes one past repayment row: total count, borrow title and amount as text, with int
 * isOverdue and isRepay flags.
 */
package com.rennevel.entity;

public class HistoryRepaymentData {

	private String totalNum;
	private String borrowTitle;
	/**
	 * isOverdue and isRepay are ints rather than booleans, read through getIsOverdue and
	 * getIsRepay, and no set of allowed values is fixed here.
	 */
	private int isOverdue;
	private int isRepay;
	private String repayAmount;

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getRepayAmount() {
		return repayAmount;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public int getIsRepay() {
		return isRepay;
	}

	public void setIsRepay(int isRepay) {
		this.isRepay = isRepay;
	}
}
