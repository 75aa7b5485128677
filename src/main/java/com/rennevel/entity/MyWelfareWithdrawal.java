package com.rennevel.entity;

/**
 * A welfare cash-out ticket of the welfare page (OPT 200).
 */
public class MyWelfareWithdrawal {
	/** 1 已使用, 2 已过期, 3 处理中, 4 可兑现. */
	private int status;
	/** What the ticket is worth, as the page shows it. */
	private String mark;
	private String endTime;
	/** Where the ticket came from. */
	private String source;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
