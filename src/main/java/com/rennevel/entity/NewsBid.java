/*
 * Carries one listed bid for display: the base bid fields, a second set of new-bid period, rate
 * and progress values, and the plan-bid id and type. Every field is stored and returned as given,
 * and nothing here computes progress or checks one value against another.
 */
package com.rennevel.entity;

public class NewsBid {
	/** 借款类型 */
	private String bid_type;
	private String apr;
	private String title;
	/**
	 * Amounts are doubles, so money values can show binary rounding; for example 0.1 + 0.2 yields
	 * 0.30000000000000004, so values need rounding or formatting before they are shown.
	 */
	private double amount;
	private double has_invested_amount;
	private int id;
	/**
	 * Read through isIs_news_bid and written through setIs_news_bid, which a bean-style tool pairs
	 * as one property named is_news_bid.
	 */
	private boolean is_news_bid;
	/**
	 * loan_schedule is a double while newLoan_schedule is an int, so the two progress values keep
	 * different precision.
	 */
	private double loan_schedule;
	private double min_invest_amount;
	/**
	 * period and period_unit are ints here, unlike newPeriod, which is kept as text.
	 */
	private int period;
	private int period_unit;
	private String repayment_type_name;
	/**
	 * 新手标期限
	 */
	private String newPeriod;
	/**
	 * 新手标利率
	 */
	private String newApr;
	/**
	 * 新手标进度
	 */
	private int newLoan_schedule;
	/**
	 * 平均出借金额
	 */
	private double average_invest_amount;
	
	/**
	 * 精选计划出借id
	 */
	private String planBidId;
	
	/**
	 * 精选计划出借类型
	 */
	private String planBidType = "";

	
	
	public String getBid_type() {
		return bid_type;
	}

	public void setBid_type(String bid_type) {
		this.bid_type = bid_type;
	}

	public String getNewPeriod() {
		return newPeriod;
	}

	public void setNewPeriod(String newPeriod) {
		this.newPeriod = newPeriod;
	}

	public String getNewApr() {
		return newApr;
	}

	public void setNewApr(String newApr) {
		this.newApr = newApr;
	}

	public int getNewLoan_schedule() {
		return newLoan_schedule;
	}

	public void setNewLoan_schedule(int newLoan_schedule) {
		this.newLoan_schedule = newLoan_schedule;
	}

	public double getAverage_invest_amount() {
		return average_invest_amount;
	}

	public void setAverage_invest_amount(double average_invest_amount) {
		this.average_invest_amount = average_invest_amount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public double getHas_invested_amount() {
		return has_invested_amount;
	}

	public void setHas_invested_amount(double has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isIs_news_bid() {
		return is_news_bid;
	}

	public void setIs_news_bid(boolean is_news_bid) {
		this.is_news_bid = is_news_bid;
	}

	public double getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(double loan_schedule) {
		this.loan_schedule = loan_schedule;
	}

	public double getMin_invest_amount() {
		return min_invest_amount;
	}

	public void setMin_invest_amount(double min_invest_amount) {
		this.min_invest_amount = min_invest_amount;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

	public String getRepayment_type_name() {
		return repayment_type_name;
	}

	public void setRepayment_type_name(String repayment_type_name) {
		this.repayment_type_name = repayment_type_name;
	}

	public String getPlanBidId() {
		return planBidId;
	}

	public void setPlanBidId(String planBidId) {
		this.planBidId = planBidId;
	}

	/**
	 * Returns an empty string rather than null until setPlanBidType is called, because the field
	 * starts as ""; passing null to the setter brings null back.
	 */
	public String getPlanBidType() {
		return planBidType;
	}

	public void setPlanBidType(String planBidType) {
		this.planBidType = planBidType;
	}
	
	

}
