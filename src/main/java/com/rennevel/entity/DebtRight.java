/*
 * Models one debt-right transfer listing as a mutable bean, pairing id and title with amounts,
 * price bounds, join count, reason, quality flag, rate and timing fields. Timing is split between
 * long rest_time and issue_time and three Time-typed fields. toString is the only method beyond
 * the accessors.
 */
package com.rennevel.entity;

public class DebtRight{
	private long id;
	private String title;
	private float debt_amount; //债权金额
	private float transfer_price; //转让价格
	private float max_price;
	private int join_times;
	private String transfer_reason; //转让原因
	private boolean is_quality_debt;//是否优质债权
	private long rest_time;
	/**
	 * Public and without a getter or setter, so callers read and assign it directly, and no range
	 * of values is enforced.
	 */
	public int status;
	private long issue_time;//发布时间
	private Time end_time;//结束时间
	private Time time;
	private float apr;
	private Time repayment_time;
	private int order;   //用于判定当前加入为第几次
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTransfer_reason() {
		return transfer_reason;
	}
	public void setTransfer_reason(String transfer_reason) {
		this.transfer_reason = transfer_reason;
	}
	/**
	 * The accessor keeps the field's is_ prefix, giving isIs_quality_debt, so bean tools that
	 * derive names from accessors see a property called is_quality_debt.
	 */
	public boolean isIs_quality_debt() {
		return is_quality_debt;
	}
	public void setIs_quality_debt(boolean is_quality_debt) {
		this.is_quality_debt = is_quality_debt;
	}
	public long getRest_time() {
		return rest_time;
	}
	public void setRest_time(long rest_time) {
		this.rest_time = rest_time;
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
	public float getMax_price() {
		return max_price;
	}
	public void setMax_price(float max_price) {
		this.max_price = max_price;
	}
	
	/**
	 * Joins title, transfer_price, transfer_reason and rest_time with single spaces and ends with
	 * a literal " xx". For example, title "A", price 95.5f, reason "R" and rest_time 3000 give "A
	 * 95.5 R 3000 xx", and a null title or reason prints as "null".
	 */
	@Override
	public String toString() {
		return title+" "+transfer_price+" "+transfer_reason+" "+rest_time+" xx";
	}
	public float getApr() {
		return apr;
	}
	public void setApr(float apr) {
		this.apr = apr;
	}
	public long getIssue_time() {
		return issue_time;
	}
	public void setIssue_time(long issue_time) {
		this.issue_time = issue_time;
	}
	public Time getEnd_time() {
		return end_time;
	}
	public void setEnd_time(Time end_time) {
		this.end_time = end_time;
	}
	public Time getTime() {
		return time;
	}
	public void setTime(Time time) {
		this.time = time;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public Time getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}
	public int getJoin_times() {
		return join_times;
	}
	public void setJoin_times(int join_times) {
		this.join_times = join_times;
	}


}
