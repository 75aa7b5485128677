/*
 * Holds the details of a transfer as eight String fields, each behind a getter and setter that
 * neither parse nor validate. Amounts and the deadline are therefore carried as text exactly as
 * supplied.
 */
package com.rennevel.entity;

public class CreditorTransferDetailsEntity {

	private String transferName;
	/**
	 * debtAmount, receiveCorpus and collectCapital are independent Strings, and none is computed
	 * from the others. A caller changing one must set related values itself.
	 */
	private String debtAmount;
	private String receiveCorpus;
	private String transferTitle;
	private String transferBP;
	/**
	 * Like every other field here, this reads null until its setter runs.
	 */
	private String transferDeadline;
	private String transferReason;
	/**
	 * collectCapital also appears in CreditorStatusSuccessEntity, but the two classes share no
	 * code or state, so copying a value between them is up to the caller.
	 */
	private String collectCapital;

	public String getReceiveCorpus() {
		return receiveCorpus;
	}

	public void setReceiveCorpus(String receiveCorpus) {
		this.receiveCorpus = receiveCorpus;
	}

	public String getTransferTitle() {
		return transferTitle;
	}

	public void setTransferTitle(String transferTitle) {
		this.transferTitle = transferTitle;
	}

	public String getTransferBP() {
		return transferBP;
	}

	public void setTransferBP(String transferBP) {
		this.transferBP = transferBP;
	}

	public String getTransferDeadline() {
		return transferDeadline;
	}

	public void setTransferDeadline(String transferDeadline) {
		this.transferDeadline = transferDeadline;
	}

	public String getTransferReason() {
		return transferReason;
	}

	public void setTransferReason(String transferReason) {
		this.transferReason = transferReason;
	}

	public String getCollectCapital() {
		return collectCapital;
	}

	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	public String getDebtAmount() {
		return debtAmount;
	}

	public void setDebtAmount(String debtAmount) {
		this.debtAmount = debtAmount;
	}

}
