/*
 * Carries the assignee's view of a transfer that is still at auction: prompt text, a way code, the
 * auction amount, the current top bid, the user's own offer and a sign marking the auction. Money
 * amounts are Strings, so they are stored and returned as text with no parsing or comparison here.
 */
package com.rennevel.entity;

public class AssigneeStatusAuctionEntity {
    private String  assigneeStatus; // 拍卖中的给受让者提示的文字

    /**
     * The only int field; this class gives its codes no meaning.
     */
    private int   assigneeWay;

    private String  collectCapital; // 拍卖多少钱

    /**
     * Kept as text, so comparing it with offerPrice needs parsing first: compared as Strings,
     * "900" ranks above "1000".
     */
    private String  hightestBid; // 当标底

    private String  offerPrice; // 自己出价

    private String  sign; // 当前拍卖的标识

    public String getAssigneeStatus() {
        return assigneeStatus;
    }

    public void setAssigneeStatus(String assigneeStatus) {
        this.assigneeStatus = assigneeStatus;
    }

    public int getAssigneeWay() {
        return assigneeWay;
    }

    public void setAssigneeWay(int assigneeWay) {
        this.assigneeWay = assigneeWay;
    }

    public String getCollectCapital() {
        return collectCapital;
    }

    public void setCollectCapital(String collectCapital) {
        this.collectCapital = collectCapital;
    }

    public String getHightestBid() {
        return hightestBid;
    }

    public void setHightestBid(String hightestBid) {
        this.hightestBid = hightestBid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }
}
