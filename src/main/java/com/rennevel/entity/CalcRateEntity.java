/*
 * Holds seven double results: amount, earning, serviceFee, interest, monPay, sum and award. Each
 * is set one by one and read back unchanged.
 */
package com.rennevel.entity;

public class CalcRateEntity {

	/**
	 * Every value starts at 0.0, so an unset result and a real zero read the same.
	 */
	private double amount;
	private double earning;
	private double serviceFee;
	private double interest;
	private double monPay;
	/**
	 * sum is stored, not computed. Nothing here enforces a rule such as sum equalling amount plus
	 * interest, so a caller that changes one field must update sum itself.
	 */
	private double sum;
	private double award;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getEarning() {
		return earning;
	}

	public void setEarning(double earning) {
		this.earning = earning;
	}

	public double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public double getMonPay() {
		return monPay;
	}

	public void setMonPay(double monPay) {
		this.monPay = monPay;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public double getAward() {
		return award;
	}

	public void setAward(double award) {
		this.award = award;
	}

}
