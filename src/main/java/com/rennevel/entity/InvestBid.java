/*
 * Groups the figures for one bid together with the investor's side of it. These include the loan
 * amount, rate and repayment fields, the needed and minimum amounts, the account and available
 * balance, the password flags, and an error code with its message. Setters store their arguments
 * without checks and getters return them. Name and InvestmentAmount are public, so they can also
 * be changed directly, bypassing their setters.
 */
package com.rennevel.entity;

public class InvestBid {

	private String borrowid;
	/**
	 * A public, capitalized field; setName writes it, but any code can also assign it directly.
	 */
	public String Name;
	private String schedules;
	/**
	 * Amounts are doubles and annualRate is a float; no rounding or scale is applied on set.
	 */
	private double borrowAmount;
	private float annualRate;
	private String isDayThe;
	/**
	 * deadline, paymentMode and paymentTime are Strings, while period, unit and repayType below
	 * are ints; nothing here keeps the text and numeric forms in agreement.
	 */
	private String deadline;
	private String paymentMode;
	private String paymentTime;
	private String title;
	private String creditRating;
	public double InvestmentAmount;
	private double needAmount;
	private double minTenderedSum;
	private String investNum;
	private String views;
	private double accountAmount;
	private double availableBalance;
	/**
	 * payPassword and isDealPassword are independent flags, and no method links their values.
	 */
	private boolean payPassword;
	/**
	 * msg and error are set separately; error reads 0 until setError is called.
	 */
	private String msg;
	private int error;
	private boolean isDealPassword;
	/**
	 * needAccount is an int, whereas needAmount and accountAmount are doubles.
	 */
	private int needAccount;
	private double averageInvestAmount;
	private int period;
	private int unit;
	private int repayType;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getName() {
		return Name;
	}

	/**
	 * The parameter is lowercase name and the field is Name, so the plain assignment reaches the
	 * field without needing this.
	 */
	public void setName(String name) {
		Name = name;
	}
	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public double getAccountAmount() {
		return accountAmount;
	}
	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}
	public double getAvailableBalance() {
		return availableBalance;
	}


	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}


	public String getSchedules() {
		return schedules;
	}

	public void setSchedules(String schedules) {
		this.schedules = schedules;
	}

	public double getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	public float getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(float annualRate) {
		this.annualRate = annualRate;
	}

	public String getIsDayThe() {
		return isDayThe;
	}

	public void setIsDayThe(String isDayThe) {
		this.isDayThe = isDayThe;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public double getInvestmentAmount() {
		return InvestmentAmount;
	}

	/**
	 * Works like setName: the lowercase parameter differs from the public field InvestmentAmount,
	 * so no this is needed.
	 */
	public void setInvestmentAmount(double investmentAmount) {
		InvestmentAmount = investmentAmount;
	}

	public double getNeedAmount() {
		return needAmount;
	}

	public void setNeedAmount(double needAmount) {
		this.needAmount = needAmount;
	}

	public double getMinTenderedSum() {
		return minTenderedSum;
	}

	public void setMinTenderedSum(double minTenderedSum) {
		this.minTenderedSum = minTenderedSum;
	}

	public String getInvestNum() {
		return investNum;
	}

	public void setInvestNum(String investNum) {
		this.investNum = investNum;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}
	/**
	 * isPayPassword gives the bean property payPassword, while getIsDealPassword gives
	 * isDealPassword, so the two flags surface under different naming styles.
	 */
	public boolean isPayPassword() {
		return payPassword;
	}
	public void setPayPassword(boolean payPassword) {
		this.payPassword = payPassword;
	}
	/**
	 * Uses a get prefix on a primitive boolean, which JavaBeans introspection still accepts as a
	 * read method.
	 */
	public boolean getIsDealPassword() {
		return isDealPassword;
	}
	public void setIsDealPassword(boolean isDealPassword) {
		this.isDealPassword = isDealPassword;
	}
	public int getNeedAccount() {
		return needAccount;
	}
	public void setNeedAccount(int needAccount) {
		this.needAccount = needAccount;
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
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public int getRepayType() {
		return repayType;
	}
	public void setRepayType(int repayType) {
		this.repayType = repayType;
	}

}
