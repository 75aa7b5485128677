package com.rennevel.entity;

/**
 * One movement of a user's funds (opt 97): what it was, its amount and time, and the account's
 * figures after it. type: 1 income, 2 expense, 3 frozen, 4 unfrozen; operation "1" money in,
 * "2" money out.
 */
public class FundsRecords {

	private long id;
	private String name;//交易类型名称
	private int type;
	private String operation;
	private String summary;//摘要
	private String amount;
	private Time time;
	private String user_balance;//账户总额
	private String recieve_amount;//待收金额
	private String freeze;//冻结金额
	private String balance;//可用余额

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public String getUser_balance() {
		return user_balance;
	}

	public void setUser_balance(String user_balance) {
		this.user_balance = user_balance;
	}

	public String getRecieve_amount() {
		return recieve_amount;
	}

	public void setRecieve_amount(String recieve_amount) {
		this.recieve_amount = recieve_amount;
	}

	public String getFreeze() {
		return freeze;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
