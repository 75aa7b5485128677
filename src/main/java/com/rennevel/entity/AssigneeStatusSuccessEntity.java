/*
 * Holds the result of a completed debt transfer, with the six keys in the block comment mapped
 * one-to-one onto fields of the same names. Only assigneeWay is an int; the time and the amounts
 * stay as Strings that this class neither parses nor formats, and each field is null or 0 until
 * its setter runs.
 */
package com.rennevel.entity;

public class AssigneeStatusSuccessEntity {
    /*
     "assigneeStatus":"受让状态",
     "assigneeWay":"受让的情况",
     "assigneeName":"谁受让了这笔债权",
     "successTransferTime":"转让时间",
     "collectCapital":"购买多少钱",
     "collectBid":"收取的手续费"

    */

    private String assigneeStatus;

    /**
     * The only numeric field, so any value bound to it has to be an integer, not free text.
     */
    private int assigneeWay;

    private String assigneeName;

    /**
     * Kept in whatever text format the sender supplies; nothing here parses it into a date.
     */
    private String successTransferTime;

    private String collectCapital;

    /**
     * Stored as text separate from collectCapital, so neither amount is worked out from the other.
     */
    private String collectBid;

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
