/*
 * Carries a current bill as a mutable bean: an error and message pair next to repayment amount,
 * expiry date, repayment way, capital, annual rate, interest sum, and the counts and amounts
 * received and remaining. Every field is a String with a plain getter and setter, so nothing is
 * parsed, checked or derived here, and a field that was never set reads as null.
 */
package com.rennevel.entity;

/**
 * Values come back exactly as they were set, so number-like fields such as repayAmount or
 * remainNum stay text, and any arithmetic or comparison needs the caller to parse them first.
 */
public class CurrentBillData {
    /**
     * error is a String here, unlike the int error in DebtRightDetail, so a check against it
     * compares text rather than numbers.
     */
    private String error;
    private String msg;
    private String repayAmount;
    private String expiryDate;
    private String repayWay;
    private String repayCapital;
    private String annualRate;
    private String interestSum;
    private String receivedAmount;
    private String receivedNum;
    private String remainNum;
    private String remainAmount;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getRepayWay() {
        return repayWay;
    }

    public void setRepayWay(String repayWay) {
        this.repayWay = repayWay;
    }

    public String getRepayCapital() {
        return repayCapital;
    }

    public void setRepayCapital(String repayCapital) {
        this.repayCapital = repayCapital;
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

    public String getReceivedNum() {
        return receivedNum;
    }

    public void setReceivedNum(String receivedNum) {
        this.receivedNum = receivedNum;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }
}
