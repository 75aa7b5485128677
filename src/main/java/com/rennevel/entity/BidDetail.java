/*
 * Holds the details of one bid as a mutable JavaBean whose private fields are reached only through
 * get/set pairs that store and return values without checking, converting or computing anything.
 * The field types are mixed: some amounts are doubles, while others, such as paymentAmount and
 * BorrowingAmount, are Strings, so any parsing or formatting happens wherever the object is filled
 * or read. Until a setter runs, object fields are null, numbers are 0 and booleans are false, so a
 * reader cannot tell an unset value from a real zero or false. No method depends on another, and
 * calls may come in any order.
 */
package com.rennevel.entity;

public class BidDetail {
	/**
	 * Read through isVipStatus(), so under JavaBeans naming the property is vipStatus.
	 */
	private boolean vipStatus;
	/**
	 * Stored as given; the class never derives it from borrowAmount or from any count.
	 */
	private double averageInvestAmount;// 平均投资额
	private double borrowAmount;
	/**
	 * This field and the other capitalized ones get bean property names from their getters. For
	 * example, getFinancialBidNum gives financialBidNum.
	 */
	private String FinancialBidNum;
	/**
	 * Exposed as isNewBid()/setNewBid(), so JavaBeans introspection names this property newBid,
	 * not isNewBid.
	 */
	private boolean isNewBid;

	private String BorrowingAmount;
	/**
	 * getCBOAuditDetails yields the property name CBOAuditDetails unchanged, because JavaBeans
	 * keeps a name as is when its first two letters are capitals.
	 */
	private String CBOAuditDetails;
	private String associates;
	private int bonusType;
	private double minInvestAmount;
	private String attentionBidId;
	private double minAllowInvestAmount;// 项目最低投资额
	/**
	 * OverdueRepamentNum and repaymentOverdueNum are separate fields with separate accessors, so
	 * setting one leaves the other untouched. NormalRepaymentNum and repaymentNormalNum work the
	 * same way.
	 */
	private String OverdueRepamentNum;
	/**
	 * SuccessBorrowNum and borrowSuccessNum are independent; nothing copies one into the other.
	 */
	private String SuccessBorrowNum;
	private String borrowSuccessNum;
	private int awardScale;
	private String NormalRepaymentNum;
	private String paymentAmount;
	private String no;
	/**
	 * A plain double with no range check, so any value, including a negative number or NaN, is
	 * kept.
	 */
	private double schedules;
	/**
	 * getBorrowid/setBorrowid give the property name borrowid, with a lowercase i.
	 */
	private int borrowid;
	private String repaymentOverdueNum;
	/**
	 * Kept as text with no date parsing; remainTime is a separate String and is not derived from
	 * it.
	 */
	private String deadline;
	/**
	 * loanAmount, borrowAmount and the String BorrowingAmount are three independent values, and
	 * none is computed from another.
	 */
	private double loanAmount; // 借款金额
	private String reimbursementAmount;// 代偿金额
	/**
	 * Exposed as isQuality()/setQuality(), so the bean property is quality.
	 */
	private boolean isQuality;
	private String purpose;
	/**
	 * paymentType (int) and paymentMode (String) are set separately, and nothing here keeps them
	 * consistent.
	 */
	private int paymentType;
	private String remainTime;
	/**
	 * Read through getUserPayPassword() rather than an is-prefixed method. For a primitive
	 * boolean, JavaBeans accepts either form, so the property is userPayPassword.
	 */
	private boolean userPayPassword;
	private double annualRate;// 年化利率
	private String borrowDetails;
	private String repaymentNormalNum;
	private String paymentMode;

	private int bonus;
	private String borrowerId;
	private String attentionId;
	private int borrowStatus;

	/**
	 * Read through getIsDealPassword(), so unlike isNewBid, the property name keeps its prefix:
	 * isDealPassword.
	 */
	private boolean isDealPassword;
	private String borrowTitle;
	/**
	 * period and periodUnit are separate ints that the class never combines; both read 0 until
	 * set.
	 */
	private int period;
	private int periodUnit;
	private String borrowFailureNuml;
	private String borrowername;

	public boolean getIsDealPassword() {
		return isDealPassword;
	}

	public void setIsDealPassword(boolean isDealPassword) {
		this.isDealPassword = isDealPassword;
	}

	public boolean getUserPayPassword() {
		return userPayPassword;
	}

	public void setUserPayPassword(boolean userPayPassword) {
		this.userPayPassword = userPayPassword;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getBorrowDetails() {
		return borrowDetails;
	}

	public void setBorrowDetails(String borrowDetails) {
		this.borrowDetails = borrowDetails;
	}

	public String getBorrowerId() {
		return borrowerId;
	}

	public void setBorrowerId(String borrowerId) {
		this.borrowerId = borrowerId;
	}

	public String getOverdueRepamentNum() {
		return OverdueRepamentNum;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment still targets
	 * OverdueRepamentNum. setFinancialBidNum, setCBOAuditDetails, setNormalRepaymentNum and
	 * setBorrowingAmount rely on the same rule.
	 */
	public void setOverdueRepamentNum(String overdueRepamentNum) {
		OverdueRepamentNum = overdueRepamentNum;
	}

	public String getBorrowSuccessNum() {
		return borrowSuccessNum;
	}

	public void setBorrowSuccessNum(String borrowSuccessNum) {
		this.borrowSuccessNum = borrowSuccessNum;
	}

	public double getSchedules() {
		return schedules;
	}

	public void setSchedules(double schedules) {
		this.schedules = schedules;
	}

	public boolean isVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(boolean vipStatus) {
		this.vipStatus = vipStatus;
	}

	public String getAssociates() {
		return associates;
	}

	public void setAssociates(String associates) {
		this.associates = associates;
	}

	public double getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	public double getAverageInvestAmount() {
		return averageInvestAmount;
	}

	public void setAverageInvestAmount(double averageInvestAmount) {
		this.averageInvestAmount = averageInvestAmount;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getFinancialBidNum() {
		return FinancialBidNum;
	}

	public void setFinancialBidNum(String financialBidNum) {
		FinancialBidNum = financialBidNum;
	}

	public boolean isNewBid() {
		return isNewBid;
	}

	public void setNewBid(boolean isNewBid) {
		this.isNewBid = isNewBid;
	}

	public int getBonusType() {
		return bonusType;
	}

	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}

	public String getAttentionBidId() {
		return attentionBidId;
	}

	public void setAttentionBidId(String attentionBidId) {
		this.attentionBidId = attentionBidId;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getRepaymentOverdueNum() {
		return repaymentOverdueNum;
	}

	public void setRepaymentOverdueNum(String repaymentOverdueNum) {
		this.repaymentOverdueNum = repaymentOverdueNum;
	}

	public int getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(int borrowid) {
		this.borrowid = borrowid;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getCBOAuditDetails() {
		return CBOAuditDetails;
	}

	public void setCBOAuditDetails(String cBOAuditDetails) {
		CBOAuditDetails = cBOAuditDetails;
	}

	public double getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getReimbursementAmount() {
		return reimbursementAmount;
	}

	public void setReimbursementAmount(String reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
	}

	public boolean isQuality() {
		return isQuality;
	}

	public void setQuality(boolean isQuality) {
		this.isQuality = isQuality;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getNormalRepaymentNum() {
		return NormalRepaymentNum;
	}

	public void setNormalRepaymentNum(String normalRepaymentNum) {
		NormalRepaymentNum = normalRepaymentNum;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getBorrowFailureNuml() {
		return borrowFailureNuml;
	}

	public void setBorrowFailureNuml(String borrowFailureNuml) {
		this.borrowFailureNuml = borrowFailureNuml;
	}

	public double getMinAllowInvestAmount() {
		return minAllowInvestAmount;
	}

	public void setMinAllowInvestAmount(double minAllowInvestAmount) {
		this.minAllowInvestAmount = minAllowInvestAmount;
	}

	public String getBorrowingAmount() {
		return BorrowingAmount;
	}

	public void setBorrowingAmount(String borrowingAmount) {
		BorrowingAmount = borrowingAmount;
	}

	public int getAwardScale() {
		return awardScale;
	}

	public void setAwardScale(int awardScale) {
		this.awardScale = awardScale;
	}

	public String getSuccessBorrowNum() {
		return SuccessBorrowNum;
	}

	public void setSuccessBorrowNum(String successBorrowNum) {
		this.SuccessBorrowNum = successBorrowNum;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public double getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(double annualRate) {
		this.annualRate = annualRate;
	}

	public String getAttentionId() {
		return attentionId;
	}

	public void setAttentionId(String attentionId) {
		this.attentionId = attentionId;
	}

	public double getMinInvestAmount() {
		return minInvestAmount;
	}

	public void setMinInvestAmount(double minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}

	public String getRepaymentNormalNum() {
		return repaymentNormalNum;
	}

	public void setRepaymentNormalNum(String repaymentNormalNum) {
		this.repaymentNormalNum = repaymentNormalNum;
	}

	public String getBorrowername() {
		return borrowername;
	}

	public void setBorrowername(String borrowername) {
		this.borrowername = borrowername;
	}

	public int getPeriodUnit() {
		return periodUnit;
	}

	public void setPeriodUnit(int periodUnit) {
		this.periodUnit = periodUnit;
	}

}
