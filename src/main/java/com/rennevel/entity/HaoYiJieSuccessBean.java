/*
 * Holds a single repayment Time, which is set and read unchanged.
 */
package com.rennevel.entity;

public class HaoYiJieSuccessBean {
	private Time repaymentTime;//还款时间

	public Time getRepaymentTime() {
		return repaymentTime;
	}

	public void setRepaymentTime(Time repaymentTime) {
		this.repaymentTime = repaymentTime;
	}
	
	
}
