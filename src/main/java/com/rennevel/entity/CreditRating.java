/*
 * Holds credit figures as five Strings and one boolean flag, with plain accessors and no checks.
 */
package com.rennevel.entity;

public class CreditRating {

	/**
	 * creditLimit, lastCreditLine and overCreditLine are independent Strings, and no relation
	 * between them is enforced here.
	 */
	private String creditLimit;
	private String creditRating;
	private String creditScore;
	private String lastCreditLine;
	private String overCreditLine;
	private boolean isOverBorrow;

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}

	public String getCreditScore() {
		return creditScore;
	}

	public void setCreditScore(String creditScore) {
		this.creditScore = creditScore;
	}

	public String getLastCreditLine() {
		return lastCreditLine;
	}

	public void setLastCreditLine(String lastCreditLine) {
		this.lastCreditLine = lastCreditLine;
	}

	public String getOverCreditLine() {
		return overCreditLine;
	}

	public void setOverCreditLine(String overCreditLine) {
		this.overCreditLine = overCreditLine;
	}

	/**
	 * This accessor starts with a capital I, so callers must use that exact name. Under JavaBeans
	 * rules it is not a getter, since getters start with get or is.
	 */
	public boolean IsOverBorrow() {
		return isOverBorrow;
	}

	public void setIsOverBorrow(boolean isOverBorrow) {
		this.isOverBorrow = isOverBorrow;
	}

}
