package com.rennevel.entity;

/**
 * One of the borrower's repaid or repaying bids (93), with its rate and its last repayment time.
 */
public class SuccessBid extends PayBid {
	private String apr;
	private long repay_time;

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}
}
