package com.rennevel.entity;

/**
 * One withdrawal (OPT 146, records.page[]): status -1 refused, 0 auditing, 1 paying, 2 paid.
 */
public class WithdrawRecord {
	private long id;
	private int status;
	private double amount;
	private Time audit_time;
	private String bank_name;
	private String account;
	private Time time;
	private Time pay_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Time getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(Time audit_time) {
		this.audit_time = audit_time;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public Time getPay_time() {
		return pay_time;
	}

	public void setPay_time(Time pay_time) {
		this.pay_time = pay_time;
	}
}
