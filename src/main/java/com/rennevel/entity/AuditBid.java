package com.rennevel.entity;

/**
 * One of the borrower's bids still in audit (90) or raising money (91), as its list rows show it.
 */
public class AuditBid {
	private String id;
	private String title;
	private String small_image_filename;
	private String product_item_count;
	private String user_item_count_false;
	private int totalNum;
	private int loan_schedule;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmall_image_filename() {
		return small_image_filename;
	}

	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}

	public String getProduct_item_count() {
		return product_item_count;
	}

	public void setProduct_item_count(String product_item_count) {
		this.product_item_count = product_item_count;
	}

	public String getUser_item_count_false() {
		return user_item_count_false;
	}

	public void setUser_item_count_false(String user_item_count_false) {
		this.user_item_count_false = user_item_count_false;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getLoan_schedule() {
		return loan_schedule;
	}

	public void setLoan_schedule(int loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
}
