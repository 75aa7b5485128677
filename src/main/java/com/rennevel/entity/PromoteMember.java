/*
 * Holds one promoted member's row: ids, name, amounts, reward, activity and persistence values,
 * year and month, all as strings, plus an OptTime for the record's time. Each accessor stores or
 * returns its field unchanged.
 */
package com.rennevel.entity;

public class PromoteMember {

	/**
	 * Year and month are strings here, whereas PromoteIncome keeps them as ints, so code moving
	 * data between the two must convert.
	 */
	private String year;

	private String cps_award;

	private String bid_amount;

	private String sign;

	private String invest_amount;

	private String id;

	private String recommend_user_id;

	private String persistent;

	/**
	 * is_active is text rather than a boolean, so a check against it compares strings; it is null
	 * until set.
	 */
	private String is_active;

	private String name;

	private String month;

	private String entityId;

	/**
	 * OptTime wraps a long; this reference is null until setTime is called, so callers should
	 * check it before calling getTime().getTime().
	 */
	private OptTime time;

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecommend_user_id() {
		return recommend_user_id;
	}

	public void setRecommend_user_id(String recommend_user_id) {
		this.recommend_user_id = recommend_user_id;
	}

	public String getPersistent() {
		return persistent;
	}

	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}

	public String getIs_active() {
		return is_active;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCps_award() {
		return cps_award;
	}

	public void setCps_award(String cps_award) {
		this.cps_award = cps_award;
	}

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

}
