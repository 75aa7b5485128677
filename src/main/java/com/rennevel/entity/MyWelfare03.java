package com.rennevel.entity;

/**
 * A welfare item that can no longer be used (OPT 187); the page shows them all greyed.
 */
public class MyWelfare03 {
	/** 1 投资红包, 2 现金红包, 3 加息券, 4 理财券. */
	private String reward_type;
	/** Yuan, or a rate in percent for an interest coupon. */
	private String amount;
	/** Months of the bids it may be used on; "0" for any bid. */
	private String period;
	private String min_expense;
	private OptTime expire_time;

	public String getReward_type() {
		return reward_type;
	}

	public void setReward_type(String reward_type) {
		this.reward_type = reward_type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getMin_expense() {
		return min_expense;
	}

	public void setMin_expense(String min_expense) {
		this.min_expense = min_expense;
	}

	public OptTime getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(OptTime expire_time) {
		this.expire_time = expire_time;
	}
}
