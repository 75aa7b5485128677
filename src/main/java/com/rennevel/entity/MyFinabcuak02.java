package com.rennevel.entity;

/**
 * One investment of the user in a plan bid, a row of "my investments" (OPT 193): status "1" is a
 * successful bid, "2" a failed one, anything else still bidding.
 */
public class MyFinabcuak02 {

	private String title;
	private String amount;
	private String redbagAmount;
	private String status;
	private Time time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRedbagAmount() {
		return redbagAmount;
	}

	public void setRedbagAmount(String redbagAmount) {
		this.redbagAmount = redbagAmount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}
}
