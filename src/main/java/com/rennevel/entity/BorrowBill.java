package com.rennevel.entity;

/**
 * One bill of a loan in the borrowing bills list (OPT 87, page.page[]).
 */
public class BorrowBill {
	private String sign;
	private String title;
	private String is_overdue;
	private String status;
	private Double repayment_amount;
	private Time repayment_time;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getRepayment_amount() {
		return repayment_amount;
	}

	public void setRepayment_amount(Double repayment_amount) {
		this.repayment_amount = repayment_amount;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}
}
