package com.rennevel.entity;

/**
 * The user's capital overview (OPT 164): balance, totals, frozen and pending amounts.
 */
public class UserMoney {
	private double balance;
	private double amount;
	private double frozen_amount;
	private double back_amount;
	private double repay_amount;
	private double sum_income;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(double frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public double getBack_amount() {
		return back_amount;
	}

	public void setBack_amount(double back_amount) {
		this.back_amount = back_amount;
	}

	public double getRepay_amount() {
		return repay_amount;
	}

	public void setRepay_amount(double repay_amount) {
		this.repay_amount = repay_amount;
	}

	public double getSum_income() {
		return sum_income;
	}

	public void setSum_income(double sum_income) {
		this.sum_income = sum_income;
	}
}
