/*
 * Carries one borrow product's description: text fields for rates, periods, fees and conditions,
 * three booleans and two String lists. Each is reached through plain accessors that neither
 * validate nor copy. The term is split over three independent Strings for year, month and day,
 * none derived from the others. Every field starts null or false until its setter runs.
 */
package com.rennevel.entity;

import java.util.List;

public class BorrowProductDetails {

	private String applyconditons;
	private String suitsCrowd;
	/**
	 * periodYear, periodMonth and periodDay are kept apart, so a caller wanting a single length
	 * must combine them itself.
	 */
	private String periodYear;
	private String periodMonth;
	private String periodDay;
	private String tenderTime;
	private boolean isEmailVerified;
	private boolean isAddBaseInfo;
	private boolean isLogin;
	/**
	 * Held as text, so any string is accepted, including an empty or non-numeric one.
	 */
	private String loanRate;
	private String repayWay;
	private String limitRange;
	private String productFeatures;
	private String poundage;
	private String uditTime;
	/**
	 * Both list setters keep the caller's List object itself, and the getters hand back that same
	 * object, so changes made through any holder show up everywhere. A null list stays null.
	 */
	private List<String> optReviewMaterial;
	private List<String> reviewMaterial;

	public String getProductFeatures() {
		return productFeatures;
	}

	public void setProductFeatures(String productFeatures) {
		this.productFeatures = productFeatures;
	}

	public String getLimitRange() {
		return limitRange;
	}

	public void setLimitRange(String limitRange) {
		this.limitRange = limitRange;
	}

	public List<String> getReviewMaterial() {
		return reviewMaterial;
	}

	public void setReviewMaterial(List<String> reviewMaterial) {
		this.reviewMaterial = reviewMaterial;
	}

	public List<String> getOptReviewMaterial() {
		return optReviewMaterial;
	}

	public void setOptReviewMaterial(List<String> optReviewMaterial) {
		this.optReviewMaterial = optReviewMaterial;
	}

	public String getApplyconditons() {
		return applyconditons;
	}

	public void setApplyconditons(String applyconditons) {
		this.applyconditons = applyconditons;
	}

	public String getSuitsCrowd() {
		return suitsCrowd;
	}

	public void setSuitsCrowd(String suitsCrowd) {
		this.suitsCrowd = suitsCrowd;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getTenderTime() {
		return tenderTime;
	}

	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}

	public String getUditTime() {
		return uditTime;
	}

	public void setUditTime(String uditTime) {
		this.uditTime = uditTime;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getPeriodMonth() {
		return periodMonth;
	}

	public void setPeriodMonth(String periodMonth) {
		this.periodMonth = periodMonth;
	}

	public String getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(String repayWay) {
		this.repayWay = repayWay;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isAddBaseInfo() {
		return isAddBaseInfo;
	}

	public void setIsAddBaseInfo(boolean isAddBaseInfo) {
		this.isAddBaseInfo = isAddBaseInfo;
	}

	public boolean isEmailVerified() {
		return isEmailVerified;
	}

	public void setIsEmailVerified(boolean isEmailVerified) {
		this.isEmailVerified = isEmailVerified;
	}

	public String getPeriodDay() {
		return periodDay;
	}

	public void setPeriodDay(String periodDay) {
		this.periodDay = periodDay;
	}

	public String getPeriodYear() {
		return periodYear;
	}

	public void setPeriodYear(String periodYear) {
		this.periodYear = periodYear;
	}

}
