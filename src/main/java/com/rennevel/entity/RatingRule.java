/*
 * Describes one rating level: its name, icon file, minimum credit score, minimum number of passed
 * audit items, required items, overdue setting, suggestion and enabled flag. Values are held as
 * given, and nothing here tests a user against them.
 */
package com.rennevel.entity;

public class RatingRule {

	/**
	 * 图标文件名
	 */
	private String image_filename;

	/**
	 * 最低信用积分
	 */
	private String min_credit_score;

	/**
	 * The score floor is returned as text while min_audit_items is an int, so comparing a score
	 * against it needs parsing first.
	 */
	public String getMin_credit_score() {
		return min_credit_score;
	}

	public void setMin_credit_score(String min_credit_score) {
		this.min_credit_score = min_credit_score;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMin_audit_items() {
		return min_audit_items;
	}

	public void setMin_audit_items(int min_audit_items) {
		this.min_audit_items = min_audit_items;
	}

	private long id;

	/**
	 * 最低通过项数
	 */
	private int min_audit_items;

	/**
	 * 等级名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMust_items() {
		return must_items;
	}

	public void setMust_items(String must_items) {
		this.must_items = must_items;
	}

	/**
	 * is_allow_overdue is a string, not a boolean like is_enable, so its values are compared as
	 * text.
	 */
	public String getIs_allow_overdue() {
		return is_allow_overdue;
	}

	public void setIs_allow_overdue(String is_allow_overdue) {
		this.is_allow_overdue = is_allow_overdue;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	/**
	 * Named isIs_enable to pair with setIs_enable; the flag is false until set.
	 */
	public boolean isIs_enable() {
		return is_enable;
	}

	public void setIs_enable(boolean is_enable) {
		this.is_enable = is_enable;
	}

	/**
	 * 必须项(jstl格式)
	 */
	private String must_items;

	/**
	 * 是否允许逾期
	 */
	private String is_allow_overdue;

	/**
	 * 建议
	 */
	private String suggest;

	/**
	 * 意向等级是否启用
	 */
	private boolean is_enable;

}
