/*
 * Gathers what a debt-right detail view shows into one mutable bean: the debt's amounts, rates and
 * auction prices, the borrower's profile and repayment record, the transfer's status and reason,
 * audit items held as a list of AuditSubject, and a response error code, message and signatures.
 * Nothing is computed, and each getter returns the last value set, or the Java default (null, 0,
 * false) before that. Several fields are public and are reached both directly and through
 * accessors, and some counts appear twice under different names and types, so writers and readers
 * must agree on which copy they use.
 */
package com.rennevel.entity;

import java.util.List;

public class DebtRightDetail {
	/**
	 * The setter stores the given list reference as it is, so later changes to that list show
	 * through getList, and the list is null until set.
	 */
	private List<AuditSubject> list;
	private float awardScale; // 奖励比例
	/**
	 * Money values are mostly doubles, but remainReceiveMoney, reimbursementAmount and bonus are
	 * held as text and awardScale as a float, so a caller mixing them has to convert.
	 */
	private double amount; // 债权金额
	private double corpus; // 剩余本金
	private double apr; // APR
	private double receiveMoney; // 待收总额
	private double hasReceiveMoney; // 已收的总金额
	private double auctionBasePrice;// 起拍价
	private double maxOfferPrice; // 最高出价
	/**
	 * Held as text, so it is not derived from receiveMoney or hasReceiveMoney in this class and
	 * can disagree with them.
	 */
	private String remainReceiveMoney; // 剩余待收金额
	private double receiveCorpus; // 待收剩余本金
	private double principal;
	private boolean hasOverdue; // 是否有逾期
	private String receiveTime; // 预估回款时间
	private double paymentAmount; // 认购金额；
	private String borrowDetails; // 借款详情
	/**
	 * Public fields like this one can be written either directly or through their setter, and both
	 * paths hit the same storage, so getAuditSubjectName sees either write.
	 */
	public String AuditSubjectName; // 债权债务审核认证
	private String imgpath;// 绑卡认证 借款目的证明材料的图片路径
	public String CBOAuditDetails; // CBO审核详情 借款目的
	private String registrationTime; // 注册时间
	/**
	 * A String, while borrowSuccessNum further down is an int with the same label; they are
	 * separate fields, and setting one leaves the other unchanged.
	 */
	public String SuccessBorrowNum; // 借款成功次数
	/**
	 * NormalRepaymentNum and OverdueRepamentNum are independent of repaymentNormalNum and
	 * repaymentOverdueNum further down; setting one pair leaves the other pair as it was.
	 */
	public int NormalRepaymentNum; // 正常还款次数
	public int OverdueRepamentNum; // 逾期还款次数
	private String reimbursementAmount; // 待还款金额
	public double BorrowingAmount; // 累计借款金额
	public int FinancialBidNum; // 投资标的数；
	private String bonus;// 奖金
	private double bidApr;
	private String bidPurpose;
	private int bidPeriodUnit;
	private int bidPeriod;
	/**
	 * Numeric response code, with msg carrying the matching text; this class does not interpret
	 * either value.
	 */
	private int error;
	private String msg;
	/**
	 * sign and debtUserIdSign are opaque strings passed through unchanged; nothing here creates or
	 * checks them.
	 */
	private String sign;
	private String debtUserIdSign;
	private String attentionId;
	private String attentionDebtId;
	/**
	 * Typed as Object, so any value can be stored, and a reader must know what the producer put in
	 * and cast it to match.
	 */
	private Object remainTime;
	private String isFollow;
	/**
	 * creditorStatus, isCollect, auditStatus and bonusType are shorts with no named values in this
	 * class, so the meaning of each number lies with whoever sets it.
	 */
	private short creditorStatus;
	private String borrowerId; // 借款人的ID
	private String borrowername; // 借款人姓名
	private String borrowerheadImg; // 借款人头像
	private String creditRating; // 借款人信用等级
	private int borrowSuccessNum; // 借款成功次数
	private int borrowFailureNum; // 借款失败次数
	private int repaymentNormalNum; // 正常还款次数
	private int repaymentOverdueNum; // 逾期还款次数
	private String creditorReason; // 转让原因
	private String creditorid;// 债权人ID
	private String creditorTitle;// 债权人标题
	private String debtNo; // 债权ID ;
	private short isCollect; // 判断该债权是否收藏了
	
	
	/**
	 * The getter is isDealPassword() and the setter is setIsDealPassword, so bean tools see the
	 * read side as dealPassword and the write side as isDealPassword.
	 */
	private boolean isDealPassword;
	
	
	private String schedules; // 审核进度
	private short auditStatus; // 审核状态
	private boolean vipStatus;

	public boolean isDealPassword() {
		return isDealPassword;
	}

	public void setIsDealPassword(boolean isDealPassword) {
		this.isDealPassword = isDealPassword;
	}

	public double getBidApr() {
		return bidApr;
	}

	public void setBidApr(double bidApr) {
		this.bidApr = bidApr;
	}

	public String getBidPurpose() {
		return bidPurpose;
	}

	public void setBidPurpose(String bidPurpose) {
		this.bidPurpose = bidPurpose;
	}

	public int getBidPeriodUnit() {
		return bidPeriodUnit;
	}

	public void setBidPeriodUnit(int bidPeriodUnit) {
		this.bidPeriodUnit = bidPeriodUnit;
	}

	public int getBidPeriod() {
		return bidPeriod;
	}

	public void setBidPeriod(int bidPeriod) {
		this.bidPeriod = bidPeriod;
	}

	/**
	 * One of two setPrincipal overloads. This one stores a double as given and is the only one a
	 * double argument can reach.
	 */
	public void setPrincipal(double principal) {
		this.principal = principal;
	}

	public String getDebtNo() {
		return debtNo;
	}

	public void setDebtNo(String debtNo) {
		this.debtNo = debtNo;
	}

	public short getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(short isCollect) {
		this.isCollect = isCollect;
	}

	public short getCreditorStatus() {
		return creditorStatus;
	}

	public void setCreditorStatus(short creditorStatus) {
		this.creditorStatus = creditorStatus;
	}

	public boolean isVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(boolean vipStatus) {
		this.vipStatus = vipStatus;
	}

	public short getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(short auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getSchedules() {
		return schedules;
	}

	public void setSchedules(String schedules) {
		this.schedules = schedules;
	}

	public String getCreditorid() {
		return creditorid;
	}

	public void setCreditorid(String creditorid) {
		this.creditorid = creditorid;
	}

	public String getCreditorTitle() {
		return creditorTitle;
	}

	public void setCreditorTitle(String creditorTitle) {
		this.creditorTitle = creditorTitle;
	}

	public Object getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(Object remainTime) {
		this.remainTime = remainTime;
	}

	public double getPrincipal() {
		return principal;
	}

	/**
	 * Float overload writing the same double field, with the argument widened on assignment, so
	 * 0.1f is stored as 0.10000000149011612. An int or long argument resolves here, because float
	 * is the more specific of the two applicable types.
	 */
	public void setPrincipal(float principal) {
		this.principal = principal;
	}

	public double getAuctionBasePrice() {
		return auctionBasePrice;
	}

	public void setAuctionBasePrice(double auctionBasePrice) {
		this.auctionBasePrice = auctionBasePrice;
	}

	public String getCreditorReason() {
		return creditorReason;
	}

	public void setCreditorReason(String creditorReason) {
		this.creditorReason = creditorReason;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getBorrowerId() {
		return borrowerId;
	}

	public void setBorrowerId(String borrowerId) {
		this.borrowerId = borrowerId;
	}

	public String getBorrowerheadImg() {
		return borrowerheadImg;
	}

	public void setBorrowerheadImg(String borrowerheadImg) {
		this.borrowerheadImg = borrowerheadImg;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getBorrowername() {
		return borrowername;
	}

	public void setBorrowername(String borrowername) {
		this.borrowername = borrowername;
	}

	public int getBorrowSuccessNum() {
		return borrowSuccessNum;
	}

	public void setBorrowSuccessNum(int borrowSuccessNum) {
		this.borrowSuccessNum = borrowSuccessNum;
	}

	public int getBorrowFailureNum() {
		return borrowFailureNum;
	}

	public void setBorrowFailureNum(int borrowFailureNum) {
		this.borrowFailureNum = borrowFailureNum;
	}

	public int getRepaymentNormalNum() {
		return repaymentNormalNum;
	}

	public void setRepaymentNormalNum(int repaymentNormalNum) {
		this.repaymentNormalNum = repaymentNormalNum;
	}

	public int getRepaymentOverdueNum() {
		return repaymentOverdueNum;
	}

	public void setRepaymentOverdueNum(int repaymentOverdueNum) {
		this.repaymentOverdueNum = repaymentOverdueNum;
	}

	public String getBorrowDetails() {
		return borrowDetails;
	}

	public void setBorrowDetails(String borrowDetails) {
		this.borrowDetails = borrowDetails;
	}

	public String getAuditSubjectName() {
		return AuditSubjectName;
	}

	public void setAuditSubjectName(String auditSubjectName) {
		this.AuditSubjectName = auditSubjectName;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getCBOAuditDetails() {
		return CBOAuditDetails;
	}

	/**
	 * Assigns the public field without this., which works because the parameter cBOAuditDetails
	 * differs in case from the field CBOAuditDetails.
	 */
	public void setCBOAuditDetails(String cBOAuditDetails) {
		CBOAuditDetails = cBOAuditDetails;
	}

	public String getRegistrationTime() {
		return registrationTime;
	}

	public void setRegistrationTime(String registrationTime) {
		this.registrationTime = registrationTime;
	}

	public String getSuccessBorrowNum() {
		return SuccessBorrowNum;
	}

	public void setSuccessBorrowNum(String successBorrowNum) {
		SuccessBorrowNum = successBorrowNum;
	}

	public int getNormalRepaymentNum() {
		return NormalRepaymentNum;
	}

	public void setNormalRepaymentNum(int normalRepaymentNum) {
		NormalRepaymentNum = normalRepaymentNum;
	}

	public int getOverdueRepamentNum() {
		return OverdueRepamentNum;
	}

	public void setOverdueRepamentNum(int overdueRepamentNum) {
		OverdueRepamentNum = overdueRepamentNum;
	}

	public String getReimbursementAmount() {
		return reimbursementAmount;
	}

	public void setReimbursementAmount(String reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
	}

	public double getBorrowingAmount() {
		return BorrowingAmount;
	}

	public void setBorrowingAmount(double borrowingAmount) {
		BorrowingAmount = borrowingAmount;
	}

	public int getFinancialBidNum() {
		return FinancialBidNum;
	}

	public void setFinancialBidNum(int financialBidNum) {
		FinancialBidNum = financialBidNum;
	}

	public double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getBidAward() {
		return bidAward;
	}

	public void setBidAward(String bidAward) {
		this.bidAward = bidAward;
	}

	/**
	 * Declared after its accessors, which Java allows. It behaves like the fields above and starts
	 * as null.
	 */
	private String bidAward;

	public List<AuditSubject> getList() {
		return list;
	}

	public void setList(List<AuditSubject> list) {
		this.list = list;
	}

	private short bonusType;// 奖励类型

	public short getBonusType() {
		return bonusType;
	}

	public void setBonusType(short bonusType) {
		this.bonusType = bonusType;
	}

	public float getAwardScale() {
		return awardScale;
	}

	public void setAwardScale(float awardScale) {
		this.awardScale = awardScale;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getCorpus() {
		return corpus;
	}

	public void setCorpus(double corpus) {
		this.corpus = corpus;
	}

	public double getApr() {
		return apr;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public double getReceiveMoney() {
		return receiveMoney;
	}

	public void setReceiveMoney(double receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public double getHasReceiveMoney() {
		return hasReceiveMoney;
	}

	public void setHasReceiveMoney(double hasReceiveMoney) {
		this.hasReceiveMoney = hasReceiveMoney;
	}

	public String getRemainReceiveMoney() {
		return remainReceiveMoney;
	}

	public void setRemainReceiveMoney(String remainReceiveMoney) {
		this.remainReceiveMoney = remainReceiveMoney;
	}

	public double getReceiveCorpus() {
		return receiveCorpus;
	}

	public void setReceiveCorpus(double receiveCorpu) {
		this.receiveCorpus = receiveCorpu;
	}

	/**
	 * A boolean getter named with get rather than is, which bean tools also accept, so hasOverdue
	 * is read through it.
	 */
	public boolean getHasOverdue() {
		return hasOverdue;
	}

	public void setHasOverdue(boolean hasOverdue) {
		this.hasOverdue = hasOverdue;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDebtUserIdSign() {
		return debtUserIdSign;
	}

	public void setDebtUserIdSign(String debtUserIdSign) {
		this.debtUserIdSign = debtUserIdSign;
	}

	/**
	 * Returns 0 until setError is called, since int fields default to zero.
	 */
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getAttentionId() {
		return attentionId;
	}

	public void setAttentionId(String attentionId) {
		this.attentionId = attentionId;
	}

	public String getAttentionDebtId() {
		return attentionDebtId;
	}

	public void setAttentionDebtId(String attentionDebtId) {
		this.attentionDebtId = attentionDebtId;
	}

	public double getMaxOfferPrice() {
		return maxOfferPrice;
	}

	public void setMaxOfferPrice(double maxOfferPrice) {
		this.maxOfferPrice = maxOfferPrice;
	}

}
