/*
 * Plain data holder for one bid record: each value is stored by its setter and handed back
 * unchanged by its getter, with no checks, defaults or derived values. Money, rate and period
 * figures are kept as text, so any arithmetic or comparison on them means parsing them first.
 */
package com.rennevel.entity;

public class MyFinabcuak01 {
	private String bid_type;

	public String getBid_type() {
		return bid_type;
	}

	public void setBid_type(String bid_type) {
		this.bid_type = bid_type;
	}

	private String contract_viewpdf_url;

	public String getContract_viewpdf_url() {
		return contract_viewpdf_url;
	}

	public void setContract_viewpdf_url(String contract_viewpdf_url) {
		this.contract_viewpdf_url = contract_viewpdf_url;
	}

	private String contract_download_url;

	public String getContract_download_url() {
		return contract_download_url;
	}

	public void setContract_download_url(String contract_download_url) {
		this.contract_download_url = contract_download_url;
	}

	private String bid_status;

	public String getBid_status() {
		return bid_status;
	}

	public void setBid_status(String bid_status) {
		this.bid_status = bid_status;
	}

	/**
	 * Unlike the other readers, the accessor for this flag is named is_news_bid() with no get or
	 * is prefix, so callers and any name-based binding must use that exact name; it is false until
	 * set.
	 */
	private boolean is_news_bid;

	public boolean is_news_bid() {
		return is_news_bid;
	}

	public void setIs_news_bid(boolean is_news_bid) {
		this.is_news_bid = is_news_bid;
	}

	private String bid_id;

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	/**
	 * Both time fields use the package's Time type and stay null until a setter fills them.
	 */
	private Time real_invest_expire_time;

	public Time getReal_invest_expire_time() {
		return real_invest_expire_time;
	}

	public void setReal_invest_expire_time(Time real_invest_expire_time) {
		this.real_invest_expire_time = real_invest_expire_time;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String apr;

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	private Time repayment_time;

	public Time getRepayment_time() {
		return repayment_time;
	}

	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}

	private String period_unit;

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}

	/**
	 * period and period_unit are two separate strings that nothing here combines, so a reader must
	 * take both together to know a length.
	 */
	private String period;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	private String correct_interest;

	public String getCorrect_interest() {
		return correct_interest;
	}

	public void setCorrect_interest(String correct_interest) {
		this.correct_interest = correct_interest;
	}

}
