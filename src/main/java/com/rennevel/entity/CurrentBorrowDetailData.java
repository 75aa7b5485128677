/*
 * Describes one current borrowing as a mutable bean of Strings only: title, amount, interest sum,
 * number, annual rate, per-period payment, and paid and remaining periods. Each getter returns the
 * value last set, or null before that, with no parsing or checks.
 */
package com.rennevel.entity;

/**
 * paidPeriods and remainPeriods are stored separately, and nothing here ties them to borrowNum or
 * to each other, so the code that fills this object must supply values that agree.
 */
public class CurrentBorrowDetailData {
    private String borrowTitle;
    private String borrowAmount;
    private String interestSum;
    private String borrowNum;
    private String annualRate;
    private String eachPayment;
    private String paidPeriods;
    private String remainPeriods;

    public String getBorrowTitle() {
        return borrowTitle;
    }

    public void setBorrowTitle(String borrowTitle) {
        this.borrowTitle = borrowTitle;
    }

    public String getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(String borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public String getInterestSum() {
        return interestSum;
    }

    public void setInterestSum(String interestSum) {
        this.interestSum = interestSum;
    }

    public String getBorrowNum() {
        return borrowNum;
    }

    public void setBorrowNum(String borrowNum) {
        this.borrowNum = borrowNum;
    }

    public String getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(String annualRate) {
        this.annualRate = annualRate;
    }

    public String getEachPayment() {
        return eachPayment;
    }

    public void setEachPayment(String eachPayment) {
        this.eachPayment = eachPayment;
    }

    public String getPaidPeriods() {
        return paidPeriods;
    }

    public void setPaidPeriods(String paidPeriods) {
        this.paidPeriods = paidPeriods;
    }

    public String getRemainPeriods() {
        return remainPeriods;
    }

    public void setRemainPeriods(String remainPeriods) {
        this.remainPeriods = remainPeriods;
    }
}
