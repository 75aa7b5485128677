package com.rennevel.entity;

/**
 * One instalment of a loan as the server lists it (opt 205 for the instalments a repayment
 * settles, opt 211 for all the instalments of a loan): its period ("1/3"), due date, amounts and
 * state ("待还款", "已还款" or "已逾期").
 */
public class RepaymentNext {

	private String id;//还款ID
	private String period;//期数，如 1/3
	private Time repayment_time;//计划还款时间
	private String repayment_amount;//本期应还（本金+利息+罚息）
	private String repayment_corpus;//本金
	private String repayment_interest;//利息
	private String overdue_fine;//逾期罚息
	private String status;//待还款、已还款、已逾期

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}

	public String getRepayment_amount() {
		return repayment_amount;
	}

	public void setRepayment_amount(String repayment_amount) {
		this.repayment_amount = repayment_amount;
	}

	public String getRepayment_corpus() {
		return repayment_corpus;
	}

	public void setRepayment_corpus(String repayment_corpus) {
		this.repayment_corpus = repayment_corpus;
	}

	public String getRepayment_interest() {
		return repayment_interest;
	}

	public void setRepayment_interest(String repayment_interest) {
		this.repayment_interest = repayment_interest;
	}

	public String getOverdue_fine() {
		return overdue_fine;
	}

	public void setOverdue_fine(String overdue_fine) {
		this.overdue_fine = overdue_fine;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
