package com.rennevel.entity;

/**
 * The loan behind a debt transfer (OPT 50 / 57), as the borrower-details screen shows it.
 */
public class TransferBorrowerDetailsEntity {
	private String borrowid;
	private String borrowerName;
	private String borrowType;
	private String borrowTitle;
	private String bidCapital;
	private String annualRate;
	private String interestSum;
	private String receivedAmount;
	private String remain_received_amount;
	private String expiryDate;
	private String collectCapital;

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getBorrowerName() {
		return borrowerName;
	}

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public String getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getBidCapital() {
		return bidCapital;
	}

	public void setBidCapital(String bidCapital) {
		this.bidCapital = bidCapital;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getInterestSum() {
		return interestSum;
	}

	public void setInterestSum(String interestSum) {
		this.interestSum = interestSum;
	}

	public String getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public String getRemain_received_amount() {
		return remain_received_amount;
	}

	public void setRemain_received_amount(String remain_received_amount) {
		this.remain_received_amount = remain_received_amount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCollectCapital() {
		return collectCapital;
	}

	public void setCollectCapital(String collectCapital) {
		this.collectCapital = collectCapital;
	}
}
