/*
 * Holds four integer VIP settings, a fee and maximum and minimum time settings, each with plain
 * accessors and 0 until set; no method here checks that the minimum fits within the maximum.
 */
package com.rennevel.entity;

public class ApplyVIPEntity {
    // vip 的费用
    private int vipFee;

    // vip 最长时间
    private int vipTimeType;

    // vip 最短型时间类型
    private int vipMinTimeType;

    /**
     * A length that goes with vipMinTimeType; this class fixes no unit or range for it.
     */
    private int vipMinTimeLength;

    public int getVipFee() {
        return vipFee;
    }

    public void setVipFee(int vipFee) {
        this.vipFee = vipFee;
    }

    public int getVipTimeType() {
        return vipTimeType;
    }

    public void setVipTimeType(int vipTimeType) {
        this.vipTimeType = vipTimeType;
    }

    public int getVipMinTimeType() {
        return vipMinTimeType;
    }

    public void setVipMinTimeType(int vipMinTimeType) {
        this.vipMinTimeType = vipMinTimeType;
    }

    public int getVipMinTimeLength() {
        return vipMinTimeLength;
    }

    public void setVipMinTimeLength(int vipMinTimeLength) {
        this.vipMinTimeLength = vipMinTimeLength;
    }

}
