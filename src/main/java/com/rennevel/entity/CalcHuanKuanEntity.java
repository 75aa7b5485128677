/*
 * Packs the result of a repayment calculation as three summary Strings plus a list of per-period
 * ChildHuanKuan rows. All are held by plain accessors that do no arithmetic.
 */
package com.rennevel.entity;

import java.util.List;

public class CalcHuanKuanEntity {

	private String monRate;
	private String allPay;
	/**
	 * The list is stored and returned by reference and stays null until setList is called.
	 */
	private List<ChildHuanKuan> list;
	private String monPay;

	public String getMonRate() {
		return monRate;
	}

	public void setMonRate(String monRate) {
		this.monRate = monRate;
	}

	public String getAllPay() {
		return allPay;
	}

	public void setAllPay(String allPay) {
		this.allPay = allPay;
	}

	public String getMonPay() {
		return monPay;
	}

	public void setMonPay(String monPay) {
		this.monPay = monPay;
	}

	public List<ChildHuanKuan> getList() {
		return list;
	}

	public void setList(List<ChildHuanKuan> list) {
		this.list = list;
	}

	/**
	 * ChildHuanKuan is a non-static inner class, so a row can only be created from an outer
	 * instance, for example calc.new ChildHuanKuan(). Each row keeps a reference to that instance.
	 */
	public class ChildHuanKuan {

		private double stillPay;
		private String monPayAmount;
		private String monPayInterest;

		/**
		 * Here monPay is a double, while the outer class's monPay is a String. The two are
		 * independent and are not kept in step.
		 */
		private double monPay;
		private String period;

		public String getMonPayAmount() {
			return monPayAmount;
		}

		public void setMonPayAmount(String monPayAmount) {
			this.monPayAmount = monPayAmount;
		}

		public String getMonPayInterest() {
			return monPayInterest;
		}

		public void setMonPayInterest(String monPayInterest) {
			this.monPayInterest = monPayInterest;
		}

		public double getMonPay() {
			return monPay;
		}

		public void setMonPay(double monPay) {
			this.monPay = monPay;
		}

		public double getStillPay() {
			return stillPay;
		}

		public void setStillPay(double stillPay) {
			this.stillPay = stillPay;
		}

		public String getPeriod() {
			return period;
		}

		public void setPeriod(String period) {
			this.period = period;
		}

	}
}
