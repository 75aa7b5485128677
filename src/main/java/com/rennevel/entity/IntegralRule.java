/*
 * Holds a set of integer settings: a credit limit, an audit item count, and fields named for
 * points on investing, normal repayment, full bids and overdue events. The class only stores them
 * behind matching accessors. Nothing here applies the values or checks ranges, so every field
 * starts at 0 and setters accept any int, negatives included.
 */
package com.rennevel.entity;

public class IntegralRule {
	private int creditLimit;

	private int auditItemCount;
	private int investpoints;
	private int	normalPayPoints;
	private int	fullBidPoints;
	private int	overDuePoints;
	public int getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}
	public int getAuditItemCount() {
		return auditItemCount;
	}
	public void setAuditItemCount(int auditItemCount) {
		this.auditItemCount = auditItemCount;
	}
	public int getInvestpoints() {
		return investpoints;
	}
	public void setInvestpoints(int investpoints) {
		this.investpoints = investpoints;
	}
	public int getNormalPayPoints() {
		return normalPayPoints;
	}
	public void setNormalPayPoints(int normalPayPoints) {
		this.normalPayPoints = normalPayPoints;
	}
	public int getFullBidPoints() {
		return fullBidPoints;
	}
	public void setFullBidPoints(int fullBidPoints) {
		this.fullBidPoints = fullBidPoints;
	}
	public int getOverDuePoints() {
		return overDuePoints;
	}
	public void setOverDuePoints(int overDuePoints) {
		this.overDuePoints = overDuePoints;
	}
}
