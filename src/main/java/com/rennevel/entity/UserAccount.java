package com.rennevel.entity;

/**
 * The account summary of the user (name, photo, balances), parsed by fastjson from the account
 * replies.
 */
public class UserAccount {

	private String realityName;
	private String userName;
	private boolean userStatus;
	private double userBalance;
	private double balanceSum;
	private String userPhoto;

	public String getRealityName() {
		return realityName;
	}

	public void setRealityName(String realityName) {
		this.realityName = realityName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(boolean userStatus) {
		this.userStatus = userStatus;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public double getBalanceSum() {
		return balanceSum;
	}

	public void setBalanceSum(double balanceSum) {
		this.balanceSum = balanceSum;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
