/*
 * Holds one month's promotion totals: three account figures and a reward kept as text, plus the
 * year and month they belong to as ints.
 */
package com.rennevel.entity;

public class PromoteIncome {
	private String spread_user_account;
	private String cps_reward;
	private String effective_user_account;
	private String invalid_user_account;
	/**
	 * month and year are ints with no range check, so they read 0 until set and accept any value;
	 * whether month counts from 0 or 1 is left to whoever fills them.
	 */
	private int month;
	private int year;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getInvalid_user_account() {
		return invalid_user_account;
	}

	public void setInvalid_user_account(String invalid_user_account) {
		this.invalid_user_account = invalid_user_account;
	}

	public String getEffective_user_account() {
		return effective_user_account;
	}

	public void setEffective_user_account(String effective_user_account) {
		this.effective_user_account = effective_user_account;
	}

	public String getCps_reward() {
		return cps_reward;
	}

	public void setCps_reward(String cps_reward) {
		this.cps_reward = cps_reward;
	}

	public String getSpread_user_account() {
		return spread_user_account;
	}

	public void setSpread_user_account(String spread_user_account) {
		this.spread_user_account = spread_user_account;
	}

}
