package com.rennevel.entity;

/**
 * The logged-in user, parsed by fastjson from the login reply (and from its copy saved as
 * "user_info"); a user without an id is logged out.
 */
public class User {

	private String id;
	private String username;
	private String pwd;
	private String headImg;
	private String spreadLink;
	private String spreadCode;
	private String cumIncome;
	private String cookieId;
	private boolean vipStatus;
	private double availableBalance;
	private String creditRating;
	private String creditLimit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSpreadLink() {
		return spreadLink;
	}

	public void setSpreadLink(String spreadLink) {
		this.spreadLink = spreadLink;
	}

	public String getSpreadCode() {
		return spreadCode;
	}

	public void setSpreadCode(String spreadCode) {
		this.spreadCode = spreadCode;
	}

	public String getCumIncome() {
		return cumIncome;
	}

	public void setCumIncome(String cumIncome) {
		this.cumIncome = cumIncome;
	}

	public String getCookieId() {
		return cookieId;
	}

	public void setCookieId(String cookieId) {
		this.cookieId = cookieId;
	}

	public boolean getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(boolean vipStatus) {
		this.vipStatus = vipStatus;
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}

	/**
	 * True when the user has an id, i.e. has logged in.
	 */
	public boolean isLogged() {
		return id != null && !id.isEmpty();
	}
}
