/*
 * Holds the outcome of a transfer as five Strings and one int, transferType. Each is stored and
 * returned unchanged by its accessor pair.
 */
package com.rennevel.entity;

public class CreditorStatusSuccessEntity {

	private String assigneeName;
	/**
	 * Kept as text with no date parsing, so its format is whatever the caller supplied.
	 */
	private String successTransferTime;
	private String collectCapital;
	private String collectBid;
	/**
	 * transferStatus is a String while transferType is an int. They are set separately, and
	 * nothing here keeps them consistent.
	 */
	private String transferStatus;
	private int transferType;

	public String getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	public String getSuccessTransferTime() {
		return successTransferTime;
	}

	public void setSuccessTransferTime(String successTransferTime) {
		this.successTransferTime = successTransferTime;
	}

	public String getCollectCapital() {
		return collectCapital;
	}

	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}

	public String getCollectBid() {
		return collectBid;
	}

	public void setCollectBid(String collectBid) {
		this.collectBid = collectBid;
	}

}
