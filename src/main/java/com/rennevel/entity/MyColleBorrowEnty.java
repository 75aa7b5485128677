/*
 * Describes one borrowing record as plain fields with accessors. It covers the id, amount, title,
 * period and its unit, apr, status, a small image name, two item counts, a credit level and a
 * capital-plus-interest sum. Nothing is computed here: setters store values as given and getters
 * return them. Primitive fields start at 0, while the image name and credit level start as null.
 */
package com.rennevel.entity;

public class MyColleBorrowEnty {
	private long id;
	private long amount;
	private String title;
	private int period_unit;
	private int period;
	/**
	 * apr is a float here, whereas Home_main uses a Double and Invest a String for the same name.
	 */
	private float apr;
	/**
	 * The two counts are stored independently, and nothing checks one against the other.
	 */
	private int product_item_count;
	private int user_item_count_true;
	private int status;
	private String small_image_filename;
	
	/**
	 * The simple name CreditLevel resolves to a top-level type of this package. Invest's nested
	 * class would have to be written Invest.CreditLevel and could not be assigned here.
	 */
	private CreditLevel creditLevel;
	
	/**
	 * These accessors appear before the field they use, which Java allows. The value starts at 0.0
	 * and is not derived from amount or apr anywhere in this class.
	 */
	public double getCapital_interest_sum() {
		return capital_interest_sum;
	}

	public void setCapital_interest_sum(double capital_interest_sum) {
		this.capital_interest_sum = capital_interest_sum;
	}

	private double capital_interest_sum;
	
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	public float getApr() {
		return apr;
	}

	public void setApr(float apr) {
		this.apr = apr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUser_item_count_true() {
		return user_item_count_true;
	}

	public void setUser_item_count_true(int user_item_count_true) {
		this.user_item_count_true = user_item_count_true;
	}

	public int getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(int product_item_count) {
		this.product_item_count = product_item_count;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}

}
