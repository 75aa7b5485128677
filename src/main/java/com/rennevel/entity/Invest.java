/*
 * Holds one investable item as a flat bag of fields with getters and setters, plus a nested
 * CreditLevel holding an id and an image name. Most values, numeric-looking ones included, are
 * kept as Strings, so any parsing or formatting happens outside this class. No accessor validates
 * or derives anything. A few fields get non-null starting values, and the rest start as null, 0 or
 * false until a setter runs.
 */
package com.rennevel.entity;

public class Invest {
	
	/**
	 * apr, loan_schedule, status and the is_ flags other than is_hot are Strings, so comparisons
	 * on them are text comparisons unless a caller parses them first.
	 */
	private String title;
	private String period;
	private String apr;
	/**
	 * amount is the only money field typed as a number here; as a long it has no fractional part.
	 */
	private long amount;
	private String loan_schedule;
	private String id;
	private String product_filename;
	private int period_unit;
	private String product_id;
	private String product_name;
	private String entityId;
	private String award_scale;
	private String lazy;
	/**
	 * repayment_time and time use this package's Time type and stay null until set.
	 */
	private Time repayment_time;
	private String credit_level_id;
	private String bonus_type;
	private String is_show_agency_name;
	private Time time;
	private String is_agency;
	private String status;
	private String credit_image_filename;
	private String user_id;
	private String dayBid;
	private String no;
	/**
	 * is_hot, is_news_bid and isEnable are primitive booleans, so they start false and can never
	 * be null.
	 */
	private boolean is_hot;
	private String num;
	private String isAllowOverdue;
	/**
	 * Holds an instance of the nested class below; it starts as null.
	 */
	private CreditLevel creditLevel;
	private String suggest;
	private String agency_name;
	private String order_sort;
	private boolean is_news_bid;
	private String persistent;
	private String bid_type;
	private boolean isEnable;
	private String imageFilename;
	private String minAuditItems;
	private String minCreditScore;
	private String mustItems;
	private String bonus;
	private String repayment_type_id;
	/**
	 * The two image names and planBidType start as empty strings, so their getters return ""
	 * rather than null unless a setter is explicitly given null.
	 */
	private String bid_image_filename = "";
	private String small_image_filename = "";
	private String repay_name;
	private String planBidId;
	/**
	 * Set to 0 explicitly, which matches the int default.
	 */
	private int order = 0;
	private String planBidType = "";
	public String getBid_type() {
		return bid_type;
	}
	public void setBid_type(String bid_type) {
		this.bid_type = bid_type;
	}
	/**
	 * Under JavaBeans naming, isIs_news_bid makes a boolean property called is_news_bid.
	 */
	public boolean isIs_news_bid() {
		return is_news_bid;
	}
	public void setIs_news_bid(boolean is_news_bid) {
		this.is_news_bid = is_news_bid;
	}
	/**
	 * This is a non-static inner class, so each CreditLevel is bound to an enclosing Invest. It
	 * can only be created through an existing instance, as in invest.new CreditLevel(), and not
	 * from a static context.
	 */
	public class CreditLevel{
		private String id;
		private String image_filename;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImage_filename() {
			return image_filename;
		}
		public void setImage_filename(String image_filename) {
			this.image_filename = image_filename;
		}
	}
	public String getAgency_name() {
		return agency_name;
	}
	public void setAgency_name(String agency_name) {
		this.agency_name = agency_name;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getAward_scale() {
		return award_scale;
	}
	public void setAward_scale(String award_scale) {
		this.award_scale = award_scale;
	}
	public String getBid_image_filename() {
		return bid_image_filename;
	}
	public void setBid_image_filename(String bid_image_filename) {
		this.bid_image_filename = bid_image_filename;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getBonus_type() {
		return bonus_type;
	}
	public void setBonus_type(String bonus_type) {
		this.bonus_type = bonus_type;
	}
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}
	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}
	public String getImageFilename() {
		return imageFilename;
	}
	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}
	public String getIsAllowOverdue() {
		return isAllowOverdue;
	}
	public void setIsAllowOverdue(String isAllowOverdue) {
		this.isAllowOverdue = isAllowOverdue;
	}
	/**
	 * isEnable()/setEnable() make the JavaBeans property name enable, even though the field itself
	 * is called isEnable.
	 */
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public String getLazy() {
		return lazy;
	}
	public void setLazy(String lazy) {
		this.lazy = lazy;
	}
	public String getMinAuditItems() {
		return minAuditItems;
	}
	public void setMinAuditItems(String minAuditItems) {
		this.minAuditItems = minAuditItems;
	}
	public String getMinCreditScore() {
		return minCreditScore;
	}
	public void setMinCreditScore(String minCreditScore) {
		this.minCreditScore = minCreditScore;
	}
	public String getMustItems() {
		return mustItems;
	}
	public void setMustItems(String mustItems) {
		this.mustItems = mustItems;
	}
	/**
	 * name, credit_name and has_invested_amount are declared near the end of the class. Field
	 * order does not matter to method bodies, so these accessors compile as written.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrder_sort() {
		return order_sort;
	}
	public void setOrder_sort(String order_sort) {
		this.order_sort = order_sort;
	}
	public String getSuggest() {
		return suggest;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	public Time getTime() {
		return time;
	}
	public void setTime(Time time) {
		this.time = time;
	}
	public String getCredit_image_filename() {
		return credit_image_filename;
	}
	public void setCredit_image_filename(String credit_image_filename) {
		this.credit_image_filename = credit_image_filename;
	}
	public String getCredit_level_id() {
		return credit_level_id;
	}
	public void setCredit_level_id(String credit_level_id) {
		this.credit_level_id = credit_level_id;
	}
	public String getCredit_name() {
		return credit_name;
	}
	public void setCredit_name(String credit_name) {
		this.credit_name = credit_name;
	}
	public String getDayBid() {
		return dayBid;
	}
	public void setDayBid(String dayBid) {
		this.dayBid = dayBid;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	/**
	 * The invested amount is a String, unlike amount, which is a long; nothing here compares the
	 * two.
	 */
	public String getHas_invested_amount() {
		return has_invested_amount;
	}
	public void setHas_invested_amount(String has_invested_amount) {
		this.has_invested_amount = has_invested_amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_agency() {
		return is_agency;
	}
	public void setIs_agency(String is_agency) {
		this.is_agency = is_agency;
	}
	/**
	 * A get prefix on a primitive boolean is also accepted by JavaBeans introspection, so this
	 * still reads as property is_hot.
	 */
	public boolean getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}
	public String getIs_show_agency_name() {
		return is_show_agency_name;
	}
	public void setIs_show_agency_name(String is_show_agency_name) {
		this.is_show_agency_name = is_show_agency_name;
	}
	public String getLoan_schedule() {
		return loan_schedule;
	}
	public void setLoan_schedule(String loan_schedule) {
		this.loan_schedule = loan_schedule;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public int getPeriod_unit() {
		return period_unit;
	}
	public void setPeriod_unit(int period_unit) {
		this.period_unit = period_unit;
	}
	public String getPersistent() {
		return persistent;
	}
	public void setPersistent(String persistent) {
		this.persistent = persistent;
	}
	public String getProduct_filename() {
		return product_filename;
	}
	public void setProduct_filename(String product_filename) {
		this.product_filename = product_filename;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getRepay_name() {
		return repay_name;
	}
	public void setRepay_name(String repay_name) {
		this.repay_name = repay_name;
	}
	public Time getRepayment_time() {
		return repayment_time;
	}
	public void setRepayment_time(Time repayment_time) {
		this.repayment_time = repayment_time;
	}
	public String getSmall_image_filename() {
		return small_image_filename;
	}
	public void setSmall_image_filename(String small_image_filename) {
		this.small_image_filename = small_image_filename;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/**
	 * These are ordinary instance fields like those at the top and start as null.
	 */
	private String name;
	private String credit_name;
	private String has_invested_amount;
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getRepayment_type_id() {
		return repayment_type_id;
	}
	public void setRepayment_type_id(String repayment_type_id) {
		this.repayment_type_id = repayment_type_id;
	}
	public String getPlanBidId() {
		return planBidId;
	}
	public void setPlanBidId(String planBidId) {
		this.planBidId = planBidId;
	}
	public String getPlanBidType() {
		return planBidType;
	}
	public void setPlanBidType(String planBidType) {
		this.planBidType = planBidType;
	}
}
