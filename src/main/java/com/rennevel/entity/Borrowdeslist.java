/*
 * Holds one bill row as five String fields that are public and also wrapped by getters and
 * setters. Code may therefore write a field directly instead of calling its setter; the setters
 * add nothing beyond the plain assignment.
 */
package com.rennevel.entity;

public class Borrowdeslist {
	public String billtitle;
	public String billamount;
	public String status;
	public String repaymenttime;
	public String overduemark;

	public String getBilltitle() {
		return billtitle;
	}

	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
	}

	public String getBillamount() {
		return billamount;
	}

	public void setBillamount(String billamount) {
		this.billamount = billamount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRepaymenttime() {
		return repaymenttime;
	}

	public void setRepaymenttime(String repaymenttime) {
		this.repaymenttime = repaymenttime;
	}

	public String getOverduemark() {
		return overduemark;
	}

	public void setOverduemark(String overduemark) {
		this.overduemark = overduemark;
	}
}
