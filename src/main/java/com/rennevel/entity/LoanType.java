package com.rennevel.entity;

/**
 * A loan product (18): whom it suits, its conditions, its amount range and its small image.
 */
public class LoanType {

	private String id;
	private String name;
	private String fitCrowd;
	private String smallImageFilename;
	private String applicantCondition;
	private int minAmount;
	private int maxAmount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFitCrowd() {
		return fitCrowd;
	}

	public void setFitCrowd(String fitCrowd) {
		this.fitCrowd = fitCrowd;
	}

	public String getSmallImageFilename() {
		return smallImageFilename;
	}

	public void setSmallImageFilename(String smallImageFilename) {
		this.smallImageFilename = smallImageFilename;
	}

	public String getApplicantCondition() {
		return applicantCondition;
	}

	public void setApplicantCondition(String applicantCondition) {
		this.applicantCondition = applicantCondition;
	}

	public int getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(int minAmount) {
		this.minAmount = minAmount;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}
}
