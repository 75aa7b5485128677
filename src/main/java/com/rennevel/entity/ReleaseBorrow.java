/*
 * Carries the options for creating a borrow request: interest-rate bounds, maximum copies, minimum
 * investment, choice lists for purpose, tender time and period, a loan image and repayment ways.
 * It only stores what it is given, and nothing checks the bounds or list contents.
 */
package com.rennevel.entity;

import java.util.List;

public class ReleaseBorrow {
	/** 最小利率 */
	private float minInterestRate;
	/** 最大利率 */
	private float maxInterestRate;
	/** 最大可投份数 */
	private int maxCopies;
	/** 借款用途 */
	private List<BorrowPurpose> purpose;
	/** 可投标时间 */
	private List<String> tenderTimeArray;
	/** 最小出借金额 */
	private int minInvestAmount;
	/** 借款年限 */
	private List<String> periodYearArray;
	/** 借款月 */
	private List<String> periodMonthArray;
	/** 借款日 */
	private List<String> periodDayArray;
	private String loanImageFilename;
	private int loanImageType;
	private List<Repayment> repayWay;

	/**
	 * Rates are floats, which keep about seven significant digits, and nothing here keeps
	 * minInterestRate at or below maxInterestRate.
	 */
	public float getMinInterestRate() {
		return minInterestRate;
	}

	public void setMinInterestRate(float minInterestRate) {
		this.minInterestRate = minInterestRate;
	}

	public float getMaxInterestRate() {
		return maxInterestRate;
	}

	public void setMaxInterestRate(float maxInterestRate) {
		this.maxInterestRate = maxInterestRate;
	}

	public int getMaxCopies() {
		return maxCopies;
	}

	public void setMaxCopies(int maxCopies) {
		this.maxCopies = maxCopies;
	}

	/**
	 * List setters keep the caller's list and getters return that same reference, so a change made
	 * through either is seen by both; each list is null until set.
	 */
	public List<BorrowPurpose> getPurpose() {
		return purpose;
	}

	public void setPurpose(List<BorrowPurpose> purpose) {
		this.purpose = purpose;
	}

	public List<String> getTenderTimeArray() {
		return tenderTimeArray;
	}

	public void setTenderTimeArray(List<String> tenderTimeArray) {
		this.tenderTimeArray = tenderTimeArray;
	}

	public int getMinInvestAmount() {
		return minInvestAmount;
	}

	public void setMinInvestAmount(int minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}

	/**
	 * Periods come as three separate string lists for years, months and days, with no link between
	 * their entries in this class.
	 */
	public List<String> getPeriodYearArray() {
		return periodYearArray;
	}

	public void setPeriodYearArray(List<String> periodYearArray) {
		this.periodYearArray = periodYearArray;
	}

	public List<String> getPeriodMonthArray() {
		return periodMonthArray;
	}

	public void setPeriodMonthArray(List<String> periodMonthArray) {
		this.periodMonthArray = periodMonthArray;
	}

	public List<String> getPeriodDayArray() {
		return periodDayArray;
	}

	public void setPeriodDayArray(List<String> periodDayArray) {
		this.periodDayArray = periodDayArray;
	}

	public String getLoanImageFilename() {
		return loanImageFilename;
	}

	public void setLoanImageFilename(String loanImageFilename) {
		this.loanImageFilename = loanImageFilename;
	}

	/**
	 * loanImageType is an int code with no values defined here; it reads 0 until set.
	 */
	public int getLoanImageType() {
		return loanImageType;
	}

	public void setLoanImageType(int loanImageType) {
		this.loanImageType = loanImageType;
	}

	public List<Repayment> getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(List<Repayment> repayWay) {
		this.repayWay = repayWay;
	}

}
