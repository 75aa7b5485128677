// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in knows, in memory. It starts with a small fixed set that the screens need
 * to show something; requests read and change it. Plain fields and lists, so that other areas can
 * add theirs here.
 */
public final class Store {

	/** One item of the credit calculator: ticking it adds its score. */
	public static final class CreditItem {
		public final String name;
		public final int creditScore;

		public CreditItem(String name, int creditScore) {
			this.name = name;
			this.creditScore = creditScore;
		}
	}

	/** A way of repaying a loan; {@link Schedule} knows how each one pays back. */
	public static final class RepaymentMethod {
		public static final int EQUAL_INSTALMENTS = 1;
		public static final int MONTHLY_INTEREST = 2;
		public static final int ONE_OFF = 3;
		public static final int EQUAL_PRINCIPAL = 4;

		public final int id;
		public final String name;
		/** Whether borrowers may choose it when publishing a loan. */
		public boolean isUse;

		public RepaymentMethod(int id, String name, boolean isUse) {
			this.id = id;
			this.name = name;
			this.isUse = isUse;
		}
	}

	/** A registered user of the platform; areas add the fields their requests read and change. */
	public static final class Member {
		public final String id;
		public String name;
		public String password;
		public String mobile;
		public BigDecimal balance = BigDecimal.ZERO;
		/** The bound email address, or null; activation mails go to it (25). */
		public String email;
		public boolean emailActivated;
		/** Path of the avatar on the server ("" until one is uploaded). */
		public String headImg = "";
		/** Session token handed out at login (1), dropped at logout (197); null when logged out. */
		public String cookieId;
		/** The risk-control SDK's token, from register (166) or 229. */
		public String bqsKey = "";
		/** The name of the user who recommended this one at register, or "". */
		public String recommendName = "";
		/** The channel the app was installed from, sent at register. */
		public String fromCode = "";
		/** When the user registered (debt-transfer borrower records show it). */
		public long registerTime = System.currentTimeMillis();
		/** The trade password, or null until one is set (103). */
		public String payPassword;
		/** The real name and ID card number, once verified (178) or given with the personal information (24). */
		public String realityName;
		public String idNumber;
		/** The three security questions (ids of Store.securityQuestions) and their answers; null until set (108). */
		public int[] questionIds;
		public String[] answers;
		/** The personal information form (3, 24), once saved: sex 1 男, 2 女; the others are ids of its choices. */
		public boolean addBaseInfo;
		public int sex;
		public int age;
		public int education;
		public int marital;
		public int car;
		public int house;
		public int province;
		public int city;
		/** The push settings (156, 155): 1 on, 0 off. */
		public int activityPush = 1;
		public int investPush = 1;
		public int billPush = 1;

		public Member(String id, String name, String password, String mobile) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.mobile = mobile;
		}
	}

	/** A reason for a cash loan (206), also a purpose offered when publishing a bid (20). */
	public static final class LoanPurpose {
		public final int id;
		public final String name;

		public LoanPurpose(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A cash loan of the borrow tab (好易借), from its application to its last instalment. */
	public static final class Loan {
		/** Applied for; approved once the borrower's credit report is paid for. */
		public static final int REVIEWING = 0;
		/** Approved; waits for the borrower to confirm or abandon it. */
		public static final int APPROVED = -11;
		/** Abandoned by the borrower before it was paid out. */
		public static final int ABANDONED = -5;
		/** Paid out to the borrower's balance; being repaid. */
		public static final int PAID_OUT = 4;
		/** Paid out and every instalment repaid. */
		public static final int REPAID = 5;
		/** Paid out, with an unpaid instalment past its due time. */
		public static final int OVERDUE = 6;

		public final String id;
		public final String memberId;
		public final BigDecimal amount;
		public final int months;
		/** The term in days of a loan repaid at once (its months then 0), or 0. */
		public int days;
		public final String purpose;
		public final long time;
		/** REVIEWING, APPROVED, ABANDONED or PAID_OUT; REPAID and OVERDUE follow from the instalments. */
		public int state = REVIEWING;
		/** What the borrower received: the amount less the service fee. */
		public BigDecimal received;
		public long paidOutTime;
		public final List<Instalment> instalments = new ArrayList<Instalment>();

		public Loan(String id, String memberId, BigDecimal amount, int months, String purpose, long time) {
			this.id = id;
			this.memberId = memberId;
			this.amount = amount;
			this.months = months;
			this.purpose = purpose;
			this.time = time;
		}

		/** How it is repaid: a loan of days at once (ONE_OFF), else in equal instalments. */
		public int method() {
			return days > 0 ? RepaymentMethod.ONE_OFF : RepaymentMethod.EQUAL_INSTALMENTS;
		}

		/** The status the app shows at the time now. */
		public int status(long now) {
			if (state != PAID_OUT) {
				return state;
			}
			boolean repaid = true;
			for (Instalment instalment : instalments) {
				if (!instalment.paid) {
					if (instalment.dueTime < now) {
						return OVERDUE;
					}
					repaid = false;
				}
			}
			return repaid ? REPAID : PAID_OUT;
		}
	}

	/** One monthly instalment of a paid-out loan. */
	public static final class Instalment {
		/** The loan's id, "-", the period. */
		public final String id;
		public final int period;
		public final BigDecimal principal;
		public final BigDecimal interest;
		public final long dueTime;
		public boolean paid;
		public long paidTime;

		public Instalment(String id, int period, BigDecimal principal, BigDecimal interest, long dueTime) {
			this.id = id;
			this.period = period;
			this.principal = principal;
			this.interest = interest;
			this.dueTime = dueTime;
		}
	}

	/** A user's credit inquiry (232); step 2 of the borrow tab until its report is paid for (234). */
	public static final class CreditInquiry {
		public final String memberId;
		public final String name;
		public final String idCard;
		public final String phone;
		public final long time;
		public boolean paid;

		public CreditInquiry(String memberId, String name, String idCard, String phone, long time) {
			this.memberId = memberId;
			this.name = name;
			this.idCard = idCard;
			this.phone = phone;
			this.time = time;
		}
	}

	/** An entry to or exit from a screen that the app records (226). */
	public static final class PageVisit {
		public final String memberId;
		public final String module;
		public final String direction;
		public final String device;
		public final long time;

		public PageVisit(String memberId, String module, String direction, String device, long time) {
			this.memberId = memberId;
			this.module = module;
			this.direction = direction;
			this.device = device;
			this.time = time;
		}
	}

	/** An audit material kind (身份认证, 工作认证, ...) that loan products ask borrowers for. */
	public static final class AuditItem {
		public final int id;
		public final String name;
		public final int creditScore;
		/** Months a passed audit stays valid. */
		public final int periodMonths;
		/** Working days an audit takes. */
		public final int auditDays;
		/** What submitting it for audit costs. */
		public final BigDecimal fee;

		public AuditItem(int id, String name, int creditScore, int periodMonths, int auditDays, BigDecimal fee) {
			this.id = id;
			this.name = name;
			this.creditScore = creditScore;
			this.periodMonths = periodMonths;
			this.auditDays = auditDays;
			this.fee = fee;
		}
	}

	/** One user's material for an audit item: uploaded files, then submitted, audited and valid until it expires. */
	public static final class AuditMaterial {
		public static final int NOT_SUBMITTED = 0;
		public static final int AUDITING = 1;
		public static final int VALID = 2;
		public static final int EXPIRED = 3;

		public final String id;
		public final String memberId;
		public final AuditItem item;
		/** NOT_SUBMITTED, AUDITING or VALID; EXPIRED follows from expireTime. */
		public int state = NOT_SUBMITTED;
		public final List<String> files = new ArrayList<String>();
		public long submitTime;
		public long auditTime;
		public long expireTime;

		public AuditMaterial(String id, String memberId, AuditItem item) {
			this.id = id;
			this.memberId = memberId;
			this.item = item;
		}

		/** The status at the time now. */
		public int status(long now) {
			return state == VALID && expireTime < now ? EXPIRED : state;
		}
	}

	/** An over-limit application (120): the extra credit asked for, why, and the audit files sent with it. */
	public static final class OverApplication {
		/** The status codes the records screen draws: 0 under review, 1 passed, 2 refused. */
		public static final int REVIEWING = 0;

		public final long id;
		public final String memberId;
		public final BigDecimal amount;
		public final String reason;
		public final long time;
		public int status = REVIEWING;
		/** The file sent for each audit item, "" when none was uploaded. */
		public final Map<AuditItem, String> files = new LinkedHashMap<AuditItem, String>();

		public OverApplication(long id, String memberId, BigDecimal amount, String reason, long time) {
			this.id = id;
			this.memberId = memberId;
			this.amount = amount;
			this.reason = reason;
			this.time = time;
		}
	}

	/** A loan product of the bid-publishing flow (18-21). */
	public static final class LoanProduct {
		public final String id;
		public final String name;
		public String fitCrowd;
		public String smallImageFilename;
		public String applicantCondition;
		public String productFeatures;
		public String poundage;
		public int minAmount;
		public int maxAmount;
		public float minRate;
		public float maxRate;
		public List<String> periodYears = new ArrayList<String>();
		public List<String> periodMonths = new ArrayList<String>();
		public List<String> periodDays = new ArrayList<String>();
		/** Days a bid may stay open for investment. */
		public List<String> tenderDays = new ArrayList<String>();
		public int minInvestAmount;
		public int maxCopies;
		/** 0: the borrower uploads the bid's image; otherwise the product's own image is used. */
		public int loanImageType;
		public String loanImageFilename;
		/** Working days the platform takes to audit a full bid. */
		public int auditDays;
		public final List<AuditItem> requiredItems = new ArrayList<AuditItem>();
		public final List<AuditItem> optionalItems = new ArrayList<AuditItem>();

		public LoanProduct(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A bid a borrower published (21). */
	public static final class PublishedBid {
		public final String no;
		public final String memberId;
		public final LoanProduct product;
		public final String title;
		public final BigDecimal amount;
		public final long time;

		public PublishedBid(String no, String memberId, LoanProduct product, String title, BigDecimal amount, long time) {
			this.no = no;
			this.memberId = memberId;
			this.product = product;
			this.title = title;
			this.amount = amount;
			this.time = time;
		}
	}

	/** A movement of a user's funds (97), with the user's balance right after it. */
	public static final class FundsRecord {
		public static final int INCOME = 1;
		public static final int EXPENSE = 2;
		public static final int FROZEN = 3;
		public static final int UNFROZEN = 4;

		public final long id;
		public final String memberId;
		/** INCOME, EXPENSE, FROZEN or UNFROZEN. */
		public final int type;
		public final String name;
		public final String summary;
		public final BigDecimal amount;
		public final long time;
		public final BigDecimal balanceAfter;

		public FundsRecord(long id, String memberId, int type, String name, String summary, BigDecimal amount,
				long time, BigDecimal balanceAfter) {
			this.id = id;
			this.memberId = memberId;
			this.type = type;
			this.name = name;
			this.summary = summary;
			this.amount = amount;
			this.time = time;
			this.balanceAfter = balanceAfter;
		}
	}

	/** A withdrawal to one of the user's bank cards (144); status -1 refused, 0 auditing, 1 paying, 2 paid. */
	public static final class Withdrawal {
		public final long id;
		public final String memberId;
		public final BankCard card;
		public final BigDecimal amount;
		public final long time;
		public int status;

		public Withdrawal(long id, String memberId, BankCard card, BigDecimal amount, long time) {
			this.id = id;
			this.memberId = memberId;
			this.card = card;
			this.amount = amount;
			this.time = time;
		}
	}

	/** A bank card bound to a user's custody account (98); repayments name it as the paying account. */
	public static final class BankCard {
		public final long id;
		public final String memberId;
		public final String bankName;
		public final String account;
		public final String accountName;
		public final String province;
		public final String city;
		public final String branchBankName;

		public BankCard(long id, String memberId, String bankName, String account, String accountName,
				String province, String city, String branchBankName) {
			this.id = id;
			this.memberId = memberId;
			this.bankName = bankName;
			this.account = account;
			this.accountName = accountName;
			this.province = province;
			this.city = city;
			this.branchBankName = branchBankName;
		}
	}

	/**
	 * A holding of a loan its owner offers for transfer by auction (债权转让, 30-34): the buyer takes
	 * over the principal still to be received. Offers lower than the highest one are refused; an
	 * offer freezes its amount of the bidder's balance until a higher one replaces it.
	 */
	public static final class DebtTransfer {
		/** Open for offers until endTime. */
		public static final int AUCTIONING = 1;
		/** Past endTime with an offer: waits for the seller to close the deal. */
		public static final int WAITING = 2;
		/** Sold. */
		public static final int SUCCEEDED = 3;
		/** Past endTime without an offer. */
		public static final int FAILED = -2;
		/** The seller closed the deal at the highest offer (158): waits for that buyer to confirm (51). */
		public static final int DEALT = 4;
		/** Refused by the assignee of a directed transfer (60). */
		public static final int REFUSED = -3;
		/** Refused by the platform's audit (nopassReason says why). */
		public static final int NOT_PASSED = -1;

		public final long id;
		public final String sellerId;
		public final String borrowerId;
		/** The loan product of the loan (the list's loan-type filter). */
		public final String productId;
		public final String title;
		public final String debtNo;
		public final String reason;
		/** The loan's amount, and what the seller had invested in it. */
		public final BigDecimal loanAmount;
		public final BigDecimal invested;
		/** The principal still to be received: what the buyer takes over. */
		public final BigDecimal principal;
		/** Principal and interest the holding returns in all, and how much of it came in already. */
		public final BigDecimal receiveMoney;
		public final BigDecimal receivedMoney;
		public final BigDecimal basePrice;
		/** Yearly rate of the loan, in percent. */
		public final BigDecimal apr;
		public final long issueTime;
		public final long endTime;
		/** When the borrower's next instalment falls due. */
		public final long repaymentTime;
		/** AUCTIONING, DEALT, SUCCEEDED, REFUSED or NOT_PASSED as set; WAITING and FAILED follow from endTime. */
		public int state = AUCTIONING;
		/** A quality debt (优质债权). */
		public boolean quality;
		/** The cash loan (Store.loans) the holding is part of. */
		public String loanId;
		/** "2" by auction, "1" directed to assigneeId at the base price (43). */
		public String type = "2";
		public String assigneeId;
		/** The investment (Store.investments) offered, for transfers offered in the app (43); else 0. */
		public long investmentId;
		/** When the deal was closed (158) or made (51, 59); when the audit refused it, and why. */
		public long dealTime;
		public long auditTime;
		public String nopassReason = "";
		public final List<DebtOffer> offers = new ArrayList<DebtOffer>();

		public DebtTransfer(long id, String sellerId, String borrowerId, String productId, String title,
				String debtNo, String reason, BigDecimal loanAmount, BigDecimal invested, BigDecimal principal,
				BigDecimal receiveMoney, BigDecimal receivedMoney, BigDecimal basePrice, BigDecimal apr,
				long issueTime, long endTime, long repaymentTime) {
			this.id = id;
			this.sellerId = sellerId;
			this.borrowerId = borrowerId;
			this.productId = productId;
			this.title = title;
			this.debtNo = debtNo;
			this.reason = reason;
			this.loanAmount = loanAmount;
			this.invested = invested;
			this.principal = principal;
			this.receiveMoney = receiveMoney;
			this.receivedMoney = receivedMoney;
			this.basePrice = basePrice;
			this.apr = apr;
			this.issueTime = issueTime;
			this.endTime = endTime;
			this.repaymentTime = repaymentTime;
		}

		/** The status the app shows at the time now. */
		public int status(long now) {
			if (state == AUCTIONING && endTime <= now) {
				return offers.isEmpty() ? FAILED : WAITING;
			}
			return state;
		}

		/** The highest offer (the last one kept), or null. */
		public DebtOffer highest() {
			return offers.isEmpty() ? null : offers.get(offers.size() - 1);
		}

		/** Who buys it: the assignee of a directed transfer, else the highest bidder. */
		public String buyerId() {
			return "1".equals(type) ? assigneeId : highest().memberId;
		}
	}

	/** An offer on a debt transfer; each kept offer is higher than the one before. */
	public static final class DebtOffer {
		public final String memberId;
		public final BigDecimal price;
		public final long time;

		public DebtOffer(String memberId, BigDecimal price, long time) {
			this.memberId = memberId;
			this.price = price;
			this.time = time;
		}
	}

	/** A debt transfer a user collected (73); 154 removes it by its id. */
	public static final class DebtCollect {
		public final long id;
		public final String memberId;
		public final long debtId;

		public DebtCollect(long id, String memberId, long debtId) {
			this.id = id;
			this.memberId = memberId;
			this.debtId = debtId;
		}
	}

	/** A user following another (71); 150 removes it by its id. */
	public static final class Attention {
		public final long id;
		public final String memberId;
		public final String targetId;

		public Attention(long id, String memberId, String targetId) {
			this.id = id;
			this.memberId = memberId;
			this.targetId = targetId;
		}
	}

	/**
	 * A user's investment in a bid (196). Once the bid repays, the investment's instalments fall
	 * due monthly from the time it started repaying (35); once a transfer of it is sold, those due
	 * after the deal are the buyer's (Store.holder).
	 */
	public static final class Investment {
		/** Still raising money. */
		public static final String RAISING = "2";
		/** Full, waiting to be paid out. */
		public static final String WAITING_PAYOUT = "3";
		/** Paid out and being repaid. */
		public static final String REPAYING = "4";

		public final long id;
		public final String memberId;
		public final String bidId;
		public final String bidNo;
		public final String title;
		/** "1" for a bid of the newcomers' area, "2" otherwise. */
		public final String bidType;
		public final BigDecimal apr;
		public final BigDecimal amount;
		public final int months;
		public final long time;
		public String bidStatus;
		/** When the bid started repaying (REPAYING only). */
		public long repayStart;
		/** The part of the amount a red packet paid (whole yuan), and the client it came from: 0 PC, 2 APP, 3 微信. */
		public BigDecimal redbagAmount = BigDecimal.ZERO;
		public int client = 2;

		public Investment(long id, String memberId, String bidId, String bidNo, String title, String bidType,
				BigDecimal apr, BigDecimal amount, int months, long time, String bidStatus) {
			this.id = id;
			this.memberId = memberId;
			this.bidId = bidId;
			this.bidNo = bidNo;
			this.title = title;
			this.bidType = bidType;
			this.apr = apr;
			this.amount = amount;
			this.months = months;
			this.time = time;
			this.bidStatus = bidStatus;
		}
	}

	/** A user's investment in a plan (193): status "1" succeeded, "2" failed, "0" still bidding. */
	public static final class PlanInvestment {
		public final String memberId;
		public final String title;
		public final BigDecimal amount;
		public final BigDecimal redbagAmount;
		public final String status;
		public final long time;
		/** The Plan it went into (182), or null for the seeded ones. */
		public String planId;

		public PlanInvestment(String memberId, String title, BigDecimal amount, BigDecimal redbagAmount,
				String status, long time) {
			this.memberId = memberId;
			this.title = title;
			this.amount = amount;
			this.redbagAmount = redbagAmount;
			this.status = status;
			this.time = time;
		}
	}

	/**
	 * A plan (e计划) investors join (181): what it raises, at which rate, for how many months, its
	 * texts. What it has raised is the sum of the PlanInvestments with its id.
	 */
	public static final class Plan {
		public final String id;
		public final String title;
		public final BigDecimal amount;
		public final BigDecimal apr;
		public final int months;
		/** A RepaymentMethod id. */
		public final int repaymentMethod;
		public final BigDecimal minInvestAmount;
		public final long time;
		public int status = Bid.RAISING;
		public String optimalPlan = "分散投资，到期退出";
		public String investmentRange = "平台优质借款标";
		public String joinCondition = "100元起投";
		public String workTime = "募集满额次日";
		public String repaymentTime = "到期日";

		public Plan(String id, String title, BigDecimal amount, BigDecimal apr, int months, int repaymentMethod,
				BigDecimal minInvestAmount, long time) {
			this.id = id;
			this.title = title;
			this.amount = amount;
			this.apr = apr;
			this.months = months;
			this.repaymentMethod = repaymentMethod;
			this.minInvestAmount = minInvestAmount;
			this.time = time;
		}
	}

	/**
	 * A bid investors put money in (11): what it raises, at which rate, for how many months, repaid
	 * how. What it has raised is the sum of its investments (Store.investments with its id).
	 */
	public static final class Bid {
		/** Open to investors. */
		public static final int RAISING = 2;
		/** Fully invested, waiting to be paid out. */
		public static final int FULL = 3;
		public static final int REPAYING = 4;

		public final String id;
		public final String no;
		public final String borrowerId;
		public final String title;
		/** 0 a plain bid, 2 one of the newcomers' area, 3 one of the privilege area. */
		public final int bidType;
		public final BigDecimal amount;
		/** Yearly rate in percent. */
		public final BigDecimal apr;
		public final int months;
		/** A RepaymentMethod id. */
		public final int repaymentMethod;
		public final BigDecimal minInvestAmount;
		public final String purpose;
		public final String details;
		public final long time;
		public int status = RAISING;
		/** The loan product (Store.loanProducts id) the bid was published under: 10's loan-type filter. */
		public String productId = "1";
		/** The introduction of the bid's area (newcomers' or privilege), or "". */
		public String introduce = "";
		/**
		 * The borrower's and the pledged car's data as published, under the names the app reads
		 * (realityName, sex, local, job, income, brand, carNum, VIN, style, Mileage, price,
		 * Valuation, phoneCheck, appraiser, faceCheck), or null when the bid has none.
		 */
		public Map<String, String> project;
		/** The audit images: their name, and their path on the server. */
		public final Map<String, String> auditImages = new LinkedHashMap<String, String>();

		public Bid(String id, String no, String borrowerId, String title, int bidType, BigDecimal amount,
				BigDecimal apr, int months, int repaymentMethod, BigDecimal minInvestAmount, String purpose,
				String details, long time) {
			this.id = id;
			this.no = no;
			this.borrowerId = borrowerId;
			this.title = title;
			this.bidType = bidType;
			this.amount = amount;
			this.apr = apr;
			this.months = months;
			this.repaymentMethod = repaymentMethod;
			this.minInvestAmount = minInvestAmount;
			this.purpose = purpose;
			this.details = details;
			this.time = time;
		}
	}

	/** A choice of a list (security questions, the personal information form's lists); a city's parentId is its province. */
	public static final class Option {
		public final int id;
		public final String name;
		public final int parentId;

		public Option(int id, String name, int parentId) {
			this.id = id;
			this.name = name;
			this.parentId = parentId;
		}
	}

	/** A system message to a user (81); 85 and 86 mark it read or unread, 82 deletes it. */
	public static final class SysMessage {
		public final long id;
		public final String memberId;
		public final String title;
		public final String content;
		public final long time;
		public boolean read;

		public SysMessage(long id, String memberId, String title, String content, long time) {
			this.id = id;
			this.memberId = memberId;
			this.title = title;
			this.content = content;
			this.time = time;
		}
	}

	/** A message one user sent another (80). */
	public static final class Mail {
		public final long id;
		public final String senderId;
		public final String receiverId;
		public final String title;
		public final String content;
		public final long time;

		/** Whether the receiver read it (85, 86); each side deletes it from its own box (84, 148). */
		public boolean read;
		public boolean deletedByReceiver;
		public boolean deletedBySender;
		/** The bid (its number) a loan question (140, 141, 142) is about, or null for a plain mail. */
		public String bidId;
		/** The borrower's answer to a loan question (141), or null. */
		public String answer;

		public Mail(long id, String senderId, String receiverId, String title, String content, long time) {
			this.id = id;
			this.senderId = senderId;
			this.receiverId = receiverId;
			this.title = title;
			this.content = content;
			this.time = time;
		}
	}

	/** A user's report of a borrower (69), of a bid (bidIdSign) or of a debt transfer (sign). */
	public static final class Report {
		public final String memberId;
		public final String bidUserIdSign;
		public final String bidIdSign;
		public final String sign;
		public final String reason;
		public final long time;

		public Report(String memberId, String bidUserIdSign, String bidIdSign, String sign, String reason, long time) {
			this.memberId = memberId;
			this.bidUserIdSign = bidUserIdSign;
			this.bidIdSign = bidIdSign;
			this.sign = sign;
			this.reason = reason;
			this.time = time;
		}
	}

	/**
	 * A red packet or coupon of a user (185-187): type 1 投资红包, 2 现金红包, 3 加息券 (its amount a
	 * yearly rate in percent), 4 理财券. It is used on bids of period months (0: any) of at least minExpense.
	 */
	public static final class Welfare {
		public static final String EXPIRED = "1";
		public static final String USABLE = "2";
		public static final String USED = "3";

		public final long id;
		public final String memberId;
		public final int type;
		public final BigDecimal amount;
		public final int period;
		public final BigDecimal minExpense;
		public final long expireTime;
		/** When it was used, or 0. */
		public long usedTime;

		public Welfare(long id, String memberId, int type, BigDecimal amount, int period, BigDecimal minExpense,
				long expireTime) {
			this.id = id;
			this.memberId = memberId;
			this.type = type;
			this.amount = amount;
			this.period = period;
			this.minExpense = minExpense;
			this.expireTime = expireTime;
		}

		/** USED, EXPIRED or USABLE at the time now. */
		public String status(long now) {
			if (usedTime > 0) {
				return USED;
			}
			return expireTime < now ? EXPIRED : USABLE;
		}
	}

	/** A ticket that turns welfare into cash (200). */
	public static final class WelfareTicket {
		public static final int USED = 1;
		public static final int EXPIRED = 2;
		public static final int PROCESSING = 3;
		public static final int USABLE = 4;

		public final long id;
		public final String memberId;
		public final BigDecimal amount;
		public final String source;
		public final long endTime;
		/** USED, PROCESSING or USABLE; EXPIRED follows from endTime. */
		public int state = USABLE;

		public WelfareTicket(long id, String memberId, BigDecimal amount, String source, long endTime) {
			this.id = id;
			this.memberId = memberId;
			this.amount = amount;
			this.source = source;
			this.endTime = endTime;
		}

		/** The status at the time now. */
		public int status(long now) {
			return state == USABLE && endTime < now ? EXPIRED : state;
		}
	}

	/** A user a member put on the blacklist (70) over a bid of that user's; 152 removes it by its id. */
	public static final class Blacklisted {
		public final long id;
		public final String memberId;
		public final String targetId;
		public final String bidId;
		public final String reason;
		public final long time;

		public Blacklisted(long id, String memberId, String targetId, String bidId, String reason, long time) {
			this.id = id;
			this.memberId = memberId;
			this.targetId = targetId;
			this.bidId = bidId;
			this.reason = reason;
			this.time = time;
		}
	}

	/** A bid a user collected (72); 153 removes it by the bid's id. */
	public static final class BidCollect {
		public final String memberId;
		public final String bidId;

		public BidCollect(String memberId, String bidId) {
			this.memberId = memberId;
			this.bidId = bidId;
		}
	}

	/**
	 * A points record of a user (115-119), of kind REVIEW (an audited credit item: title its name,
	 * note the auditor's opinion), REPAY (an instalment repaid on time), LEND (a loan paid out),
	 * TENDER (an investment: note the borrower's name) or OVERDUE (points taken off; score negative).
	 */
	public static final class Integral {
		public static final int REVIEW = 0;
		public static final int REPAY = 1;
		public static final int LEND = 2;
		public static final int TENDER = 3;
		public static final int OVERDUE = 4;

		public final String memberId;
		public final int kind;
		public final String title;
		public final String bidNo;
		public final String period;
		public final String note;
		public final int score;
		public final long time;

		public Integral(String memberId, int kind, String title, String bidNo, String period, String note, int score,
				long time) {
			this.memberId = memberId;
			this.kind = kind;
			this.title = title;
			this.bidNo = bidNo;
			this.period = period;
			this.note = note;
			this.score = score;
			this.time = time;
		}
	}

	/** The users by id, in the order they registered. */
	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** The last SMS code sent to each mobile number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Mobile numbers whose SMS code was checked (5) and that may now set a new password (6). */
	public final java.util.Set<String> verifiedMobiles = new java.util.HashSet<String>();

	/** The credit calculator's items, in the order the screen shows them. */
	public final List<CreditItem> creditItems = new ArrayList<CreditItem>();
	/** Yuan of credit per point of credit score. */
	public int creditAmountKey = 100;

	public final List<RepaymentMethod> repaymentMethods = new ArrayList<RepaymentMethod>();

	/** The platform's management fee on investors' interest, as a fraction of the interest. */
	public BigDecimal serviceFeeRate = new BigDecimal("0.10");

	/** The borrow tab's loan reasons, also the purposes of published bids. */
	public final List<LoanPurpose> loanPurposes = new ArrayList<LoanPurpose>();
	/** The cash loans of every user, in the order they were applied for. */
	public final List<Loan> loans = new ArrayList<Loan>();
	/** Yearly rate (percent) of the cash loans, repaid in equal monthly instalments. */
	public BigDecimal loanYearRate = new BigDecimal("12");
	/** Share of a cash loan kept as a service fee when it is paid out. */
	public BigDecimal loanFeeRate = new BigDecimal("0.02");
	/** Months over which an instalment loan (231) is repaid. */
	public int instalmentMonths = 6;
	/** Credit inquiries by user id. */
	public final Map<String, CreditInquiry> creditInquiries = new HashMap<String, CreditInquiry>();
	/** What the credit report costs. */
	public BigDecimal creditReportFee = new BigDecimal("28.00");
	/** Screen entries and exits the app recorded. */
	public final List<PageVisit> pageVisits = new ArrayList<PageVisit>();
	public final List<AuditItem> auditItems = new ArrayList<AuditItem>();
	public final List<AuditMaterial> auditMaterials = new ArrayList<AuditMaterial>();
	public final List<OverApplication> overApplications = new ArrayList<OverApplication>();
	public final List<LoanProduct> loanProducts = new ArrayList<LoanProduct>();
	public final List<PublishedBid> publishedBids = new ArrayList<PublishedBid>();
	/** When the last activation mail was sent, by user id. */
	public final Map<String, Long> activationMails = new HashMap<String, Long>();
	/** The security questions users pick three of. */
	public final List<Option> securityQuestions = new ArrayList<Option>();
	/** The choices of the personal information form. */
	public final List<Option> educations = new ArrayList<Option>();
	public final List<Option> maritals = new ArrayList<Option>();
	public final List<Option> cars = new ArrayList<Option>();
	public final List<Option> houses = new ArrayList<Option>();
	public final List<Option> provinces = new ArrayList<Option>();
	/** The cities, by id; each names its province. */
	public final List<Option> cities = new ArrayList<Option>();
	public final List<SysMessage> sysMessages = new ArrayList<SysMessage>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Blacklisted> blacklist = new ArrayList<Blacklisted>();
	public long lastBlacklistId;
	public final List<BidCollect> bidCollects = new ArrayList<BidCollect>();
	public final List<Integral> integrals = new ArrayList<Integral>();
	/** When each user last shared the invitation (203), by user id. */
	public final Map<String, Long> shares = new HashMap<String, Long>();
	/** Whether the invitation rewards are running (198 isOpen). */
	public boolean invitationOpen = true;
	/** The invitation's rules, which the invitation screens show (175 recommend). */
	public String invitationRules = "1. 好友通过您的邀请链接或邀请码注册，即成为您邀请的好友；\n"
			+ "2. 好友每次借款或投资成功，您可获得相应比例的现金奖励；\n"
			+ "3. 奖励于好友借款或投资成功后发放至您的账户，可在邀请奖励中查看。";
	public final List<Report> reports = new ArrayList<Report>();
	public final List<Welfare> welfares = new ArrayList<Welfare>();
	public final List<WelfareTicket> welfareTickets = new ArrayList<WelfareTicket>();
	/** The uploaded pictures (UploadHandler) and promotion QR codes (28), by the name the reply gave them. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** Ids handed out to system messages and mails. */
	public long lastMessageId;
	/** The newest Android app (216): its version code and where it is downloaded. */
	public int androidVersionCode = 1;
	public String androidApkPath = "/download/rennevel.apk";
	/** The CPS reward on what a recommended user borrows and invests, as a fraction of it. */
	public BigDecimal cpsRate = new BigDecimal("0.005");
	/** Every user's funds movements, oldest first. */
	public final List<FundsRecord> fundsRecords = new ArrayList<FundsRecord>();
	/** The loan partner of the older loan homes (223): borrowing through it is open until this time; its page. */
	public long loanPartnerTermEnd = System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000;
	public String loanPartnerUrl = "/wechat/partner/loan";
	/** The banks a card may be bound at (167, 171); the ids are their bank codes. */
	public final List<Option> banks = new ArrayList<Option>(Arrays.asList(new Option(102, "中国工商银行", 0),
			new Option(103, "中国农业银行", 0), new Option(105, "中国建设银行", 0), new Option(308, "招商银行", 0)));
	/** The bank cards of every user, in the order they were bound. */
	public final List<BankCard> bankCards = new ArrayList<BankCard>();
	/** The withdrawals asked for (144), oldest first. */
	public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	/** The fine on an overdue instalment, per day overdue, as a fraction of the instalment. */
	public BigDecimal overdueFineRate = new BigDecimal("0.0005");

	/** The debt transfers, oldest first. */
	public final List<DebtTransfer> debtTransfers = new ArrayList<DebtTransfer>();
	public final List<DebtCollect> debtCollects = new ArrayList<DebtCollect>();
	public final List<Attention> attentions = new ArrayList<Attention>();
	public final List<Investment> investments = new ArrayList<Investment>();
	public final List<PlanInvestment> planInvestments = new ArrayList<PlanInvestment>();
	/** The plans (181), oldest first. */
	public final List<Plan> plans = new ArrayList<Plan>();
	/** The bids investors put money in, oldest first. */
	public final List<Bid> bids = new ArrayList<Bid>();
	/** The "invest and get back" reward (202): this fraction of the amount per month of the term. */
	public BigDecimal cashbackMonthlyRate = new BigDecimal("0.0005");
	/** The platform's risk reserve the home screen shows (122), in yuan. */
	public BigDecimal riskReserve = new BigDecimal("1250000");
	/** The auto-bid robots (62-64), by user id. */
	public final Map<String, Robot> robots = new HashMap<String, Robot>();
	public long lastRobotId;

	/**
	 * A user's auto-bid robot (62): what it invests in each bid it picks, within which rate, term
	 * (months, 24 for longer), credit level (Store.creditRanks ids) and bid size, keeping
	 * remandAmount in the balance, for validDate days (validType 0) or months (1). on: running.
	 */
	public static final class Robot {
		public final long id;
		public final String memberId;
		public String bidAmount, rateStart, rateEnd, minAmount, maxAmount, remandAmount, borrowWay = "";
		public int creditStart, creditEnd, deadlineStart, deadlineEnd, validType, validDate;
		public boolean on;

		public Robot(long id, String memberId) {
			this.id = id;
			this.memberId = memberId;
		}
	}

	/** Whether investing and bidding ask for the trade password (11/15/33 isDealPassword, 16/34 dealPwd). */
	public boolean investNeedsDealPassword;
	/** Ids handed out to collects (73) and follows (71). */
	public long lastCollectId;
	public long lastAttentionId;

	/**
	 * Two more users and a borrower whose repaid cash loan the transfers come from; three debt
	 * transfers (one open, one open that zhaoliu offers on in seedBids, one sold); zhangsan's investments.
	 */
	private void seedTransfers() {
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		Member lisi = addMember("lisi", "abc123", "13800138001");
		Member wangwu = addMember("wangwu", "abc123", "13800138002");
		Member zhaoliu = addMember("zhaoliu", "abc123", "13800138003");
		lisi.balance = new BigDecimal("20000.00");
		addFunds(lisi, FundsRecord.INCOME, "充值", "账户充值", lisi.balance, now - 30 * day);
		zhaoliu.balance = new BigDecimal("24000.00");
		addFunds(zhaoliu, FundsRecord.INCOME, "充值", "账户充值", zhaoliu.balance, now - 30 * day);

		Loan loan = new Loan(String.valueOf(loans.size() + 1), wangwu.id, new BigDecimal("20000.00"), 12, "装修",
				now - 125 * day);
		loans.add(loan);
		payOut(loan, now - 120 * day);
		for (Instalment instalment : loan.instalments) {
			if (instalment.dueTime < now) {
				instalment.paid = true;
				instalment.paidTime = instalment.dueTime - day;
			}
		}

		DebtTransfer open = new DebtTransfer(1, lisi.id, wangwu.id, "1", "装修借款债权转让", "ZQ20240001",
				"急需资金周转", new BigDecimal("20000.00"), new BigDecimal("5000.00"), new BigDecimal("3000.00"),
				new BigDecimal("5320.00"), new BigDecimal("2100.00"), new BigDecimal("2800.00"), new BigDecimal("12"),
				now - day, now + 3 * day, now + 10 * day);
		open.quality = true;
		open.loanId = loan.id;
		debtTransfers.add(open);
		DebtTransfer bidded = new DebtTransfer(2, lisi.id, wangwu.id, "2", "经营周转债权转让", "ZQ20240002",
				"调整投资组合", new BigDecimal("20000.00"), new BigDecimal("3000.00"), new BigDecimal("2000.00"),
				new BigDecimal("3190.00"), new BigDecimal("1050.00"), new BigDecimal("1800.00"), new BigDecimal("10"),
				now - 2 * day, now + day, now + 10 * day);
		bidded.loanId = loan.id;
		debtTransfers.add(bidded);
		DebtTransfer sold = new DebtTransfer(3, zhaoliu.id, wangwu.id, "1", "教育培训借款债权转让", "ZQ20240003",
				"个人资金安排", new BigDecimal("20000.00"), new BigDecimal("10000.00"), new BigDecimal("8000.00"),
				new BigDecimal("10640.00"), new BigDecimal("2100.00"), new BigDecimal("7500.00"), new BigDecimal("15"),
				now - 10 * day, now - 5 * day, now + 10 * day);
		sold.offers.add(new DebtOffer(lisi.id, new BigDecimal("7600.00"), now - 6 * day));
		sold.state = DebtTransfer.SUCCEEDED;
		sold.loanId = loan.id;
		debtTransfers.add(sold);

		wangwu.registerTime = now - 200 * day;
		for (AuditItem item : Arrays.asList(auditItems.get(0), auditItems.get(2))) {
			AuditMaterial material = new AuditMaterial(String.valueOf(auditMaterials.size() + 1), wangwu.id, item);
			material.files.add("/upload/audit_" + material.id + ".jpg");
			material.state = AuditMaterial.VALID;
			material.submitTime = now - 130 * day;
			material.auditTime = now - 128 * day;
			material.expireTime = material.auditTime + item.periodMonths * 30 * day;
			auditMaterials.add(material);
		}

		Member zhangsan = members.get("1");
		Investment repaying = new Investment(1, zhangsan.id, "101", "JK20240101", "个人消费借款(第12期)", "2",
				new BigDecimal("12"), new BigDecimal("1200.00"), 6, now - 80 * day, Investment.REPAYING);
		repaying.repayStart = now - 75 * day;
		investments.add(repaying);
		investments.add(new Investment(2, zhangsan.id, "102", "JK20240102", "新手专享标", "1", new BigDecimal("10"),
				new BigDecimal("500.00"), 3, now - 2 * day, Investment.RAISING));
		investments.add(new Investment(3, zhangsan.id, "103", "JK20240103", "经营周转借款", "2", new BigDecimal("13"),
				new BigDecimal("800.00"), 12, now - 6 * day, Investment.WAITING_PAYOUT));
		planInvestments.add(new PlanInvestment(zhangsan.id, "优选计划(3个月)", new BigDecimal("2000.00"),
				new BigDecimal("20.00"), "1", now - 30 * day));
		planInvestments.add(new PlanInvestment(zhangsan.id, "优选计划(6个月)", new BigDecimal("1000.00"),
				BigDecimal.ZERO, "0", now - day));
		plans.add(new Plan("801", "优选计划(6个月)", new BigDecimal("100000"), new BigDecimal("9.5"), 6,
				RepaymentMethod.EQUAL_INSTALMENTS, new BigDecimal("100"), now - 10 * day));
	}

	Store() {
		addMember("zhangsan", "abc123", "13800138000");

		creditItems.add(new CreditItem("身份认证", 10));
		creditItems.add(new CreditItem("手机认证", 5));
		creditItems.add(new CreditItem("学历认证", 10));
		creditItems.add(new CreditItem("工作认证", 15));
		creditItems.add(new CreditItem("收入认证", 20));
		creditItems.add(new CreditItem("房产认证", 30));
		creditItems.add(new CreditItem("购车认证", 20));
		creditItems.add(new CreditItem("征信报告", 25));

		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.EQUAL_INSTALMENTS, "等额本息", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.MONTHLY_INTEREST, "按月付息，到期还本", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.ONE_OFF, "一次性还款", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.EQUAL_PRINCIPAL, "等额本金", true));

		seedLoans();
		seedFunds();
		seedTransfers();
		seedBids();
		seedAccount();
		seedExtras();
		seedInfo();
	}

	/**
	 * zhangsan's mail (one from lisi, unread; one to wangwu), his follow of lisi, his blacklisting of
	 * wangwu over bid 101, his collects of bid 101 and of the first debt transfer, and his points.
	 */
	private void seedExtras() {
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		Member zhangsan = memberByName("zhangsan");
		Member lisi = memberByName("lisi");
		Member wangwu = memberByName("wangwu");
		mails.add(new Mail(++lastMessageId, lisi.id, zhangsan.id, "投资咨询", "您好，请问这个标的风险如何？", now - 2 * day));
		mails.add(new Mail(++lastMessageId, zhangsan.id, wangwu.id, "还款提醒", "您的借款下期还款日临近，请按时还款。", now - day));
		attentions.add(new Attention(++lastAttentionId, zhangsan.id, lisi.id));
		blacklist.add(new Blacklisted(++lastBlacklistId, zhangsan.id, wangwu.id, "101", "多次逾期还款", now - 3 * day));
		bidCollects.add(new BidCollect(zhangsan.id, "101"));
		debtCollects.add(new DebtCollect(++lastCollectId, zhangsan.id, debtTransfers.get(0).id));
		integrals.add(new Integral(zhangsan.id, Integral.REVIEW, "身份认证", "", "", "资料真实有效", 10, now - 40 * day));
		integrals.add(new Integral(zhangsan.id, Integral.REVIEW, "手机认证", "", "", "已核实", 5, now - 39 * day));
		integrals.add(new Integral(zhangsan.id, Integral.REPAY, "个人消费借款", "JK20240101", "第1期", "", 2, now - 20 * day));
		integrals.add(new Integral(zhangsan.id, Integral.LEND, "个人消费借款", "JK20240101", "", "", 5, now - 50 * day));
		integrals.add(new Integral(zhangsan.id, Integral.TENDER, "经营周转借款", "JK20240103", "", wangwu.name, 1, now - 10 * day));
		integrals.add(new Integral(zhangsan.id, Integral.OVERDUE, "个人消费借款", "JK20240101", "第2期", "", -5, now - 5 * day));
	}

	/**
	 * The security questions and the personal information form's choices; zhangsan's real name (as
	 * his credit inquiry gives it), security questions, system messages and welfare; lisi and wangwu
	 * registered on his recommendation.
	 */
	private void seedAccount() {
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		options(securityQuestions, "您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？", "您小学的校名是？", "您最喜欢的颜色是？",
				"您第一个宠物的名字是？");
		options(educations, "高中及以下", "大专", "本科", "硕士及以上");
		options(maritals, "未婚", "已婚", "离异", "丧偶");
		options(cars, "无车", "有车无贷款", "有车有贷款");
		options(houses, "无房", "有房无贷款", "有房有贷款");
		options(provinces, "北京", "上海", "广东", "浙江");
		String[][] cityNames = { { "北京" }, { "上海" }, { "广州", "深圳" }, { "杭州", "宁波" } };
		for (int i = 0; i < cityNames.length; i++) {
			for (String name : cityNames[i]) {
				cities.add(new Option(cities.size() + 1, name, provinces.get(i).id));
			}
		}

		Member zhangsan = members.get("1");
		CreditInquiry inquiry = creditInquiries.get(zhangsan.id);
		zhangsan.realityName = inquiry.name;
		zhangsan.idNumber = inquiry.idCard;
		zhangsan.questionIds = new int[] { 1, 3, 4 };
		zhangsan.answers = new String[] { "李梅", "北京", "实验小学" };

		addSysMessage(zhangsan, "注册成功", "尊敬的" + zhangsan.name + "，欢迎您成为平台用户", now - 30 * day).read = true;
		java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Loan loan : loans) {
			if (loan.memberId.equals(zhangsan.id) && loan.paidOutTime > 0) {
				addSysMessage(zhangsan, "借款放款通知", "您的借款" + loan.amount + "元已于[" + minute.format(loan.paidOutTime)
						+ "]放款至您的账户，请按时还款", loan.paidOutTime);
			}
		}
		addSysMessage(zhangsan, "安全提醒", "为了您的资金安全，请尽快设置交易密码", now - day);

		welfares.add(new Welfare(1, zhangsan.id, 1, new BigDecimal("10"), 0, new BigDecimal("100"), now + 30 * day));
		welfares.add(new Welfare(2, zhangsan.id, 2, new BigDecimal("5"), 0, new BigDecimal("50"), now - 10 * day));
		welfares.add(new Welfare(3, zhangsan.id, 3, new BigDecimal("1.5"), 3, new BigDecimal("1000"), now + 60 * day));
		Welfare used = new Welfare(4, zhangsan.id, 4, new BigDecimal("20"), 6, new BigDecimal("2000"), now + 20 * day);
		used.usedTime = now - 5 * day;
		welfares.add(used);
		welfareTickets.add(new WelfareTicket(1, zhangsan.id, new BigDecimal("10"), "注册奖励", now + 30 * day));
		WelfareTicket cashed = new WelfareTicket(2, zhangsan.id, new BigDecimal("5"), "邀请好友奖励", now + 10 * day);
		cashed.state = WelfareTicket.USED;
		welfareTickets.add(cashed);

		memberByName("lisi").recommendName = zhangsan.name;
		memberByName("wangwu").recommendName = zhangsan.name;
	}

	private static void options(List<Option> list, String... names) {
		for (String name : names) {
			list.add(new Option(list.size() + 1, name, 0));
		}
	}

	/** Sends the member a system message, unread, under the next id. */
	public SysMessage addSysMessage(Member member, String title, String content, long time) {
		SysMessage message = new SysMessage(++lastMessageId, member.id, title, content, time);
		sysMessages.add(message);
		return message;
	}

	/**
	 * Pays an approved loan out at the time now: the amount less the service fee goes to the
	 * borrower's balance, and equal monthly instalments fall due a month apart from then.
	 */
	public void payOut(Loan loan, long now) {
		schedule(loan, now);
		Member member = members.get(loan.memberId);
		member.balance = member.balance.add(loan.received);
		addFunds(member, FundsRecord.INCOME, "借款到账", "借款" + loan.id + "放款", loan.received, now);
	}

	/** Sets out the instalments of a loan paid out at paidOutTime, and what the borrower received. */
	private void schedule(Loan loan, long paidOutTime) {
		Schedule schedule = Schedule.of(RepaymentMethod.EQUAL_INSTALMENTS, loan.amount, loanYearRate,
				loan.days > 0 ? loan.days : loan.months, loan.days > 0);
		loan.instalments.clear();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(paidOutTime);
		for (Schedule.Row row : schedule.rows) {
			due.add(loan.days > 0 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, loan.days > 0 ? loan.days : 1);
			loan.instalments.add(new Instalment(loan.id + "-" + row.period, row.period, row.principal, row.interest,
					due.getTimeInMillis()));
		}
		loan.received = Reply.money(loan.amount.subtract(loan.amount.multiply(loanFeeRate)));
		loan.state = Loan.PAID_OUT;
		loan.paidOutTime = paidOutTime;
	}

	/** The loan reasons, the audit items, the loan products and zhangsan's loan and materials. */
	private void seedLoans() {
		String[] purposes = { "日常消费", "装修", "教育培训", "旅游", "医疗", "其他" };
		for (int i = 0; i < purposes.length; i++) {
			loanPurposes.add(new LoanPurpose(i + 1, purposes[i]));
		}

		auditItems.add(new AuditItem(1, "身份认证", 10, 12, 1, BigDecimal.ZERO));
		auditItems.add(new AuditItem(2, "手机认证", 5, 12, 1, BigDecimal.ZERO));
		auditItems.add(new AuditItem(3, "工作认证", 15, 6, 3, new BigDecimal("10.00")));
		auditItems.add(new AuditItem(4, "收入认证", 20, 6, 3, new BigDecimal("10.00")));
		auditItems.add(new AuditItem(5, "房产认证", 30, 24, 5, new BigDecimal("20.00")));

		LoanProduct credit = new LoanProduct("1", "信用借款");
		credit.fitCrowd = "适合有稳定收入的工薪族";
		credit.smallImageFilename = "/images/product/credit.png";
		credit.applicantCondition = "年满22周岁\r\n有稳定的工作和收入\r\n信用记录良好";
		credit.productFeatures = "无抵押、无担保，凭信用即可借款";
		credit.poundage = "借款成功后收取借款金额的2%";
		credit.minAmount = 3000;
		credit.maxAmount = 50000;
		credit.minRate = 8;
		credit.maxRate = 18;
		credit.periodYears.add("1");
		credit.periodMonths.addAll(Arrays.asList("1", "3", "6", "12"));
		credit.tenderDays.addAll(Arrays.asList("3", "5", "7"));
		credit.minInvestAmount = 50;
		credit.maxCopies = 200;
		credit.loanImageType = 1;
		credit.loanImageFilename = "/images/product/credit_big.png";
		credit.auditDays = 1;
		credit.requiredItems.addAll(auditItems.subList(0, 4));
		credit.optionalItems.add(auditItems.get(4));
		loanProducts.add(credit);

		LoanProduct field = new LoanProduct("2", "实地认证借款");
		field.fitCrowd = "适合经实地考察的小微企业主";
		field.smallImageFilename = "/images/product/field.png";
		field.applicantCondition = "经营满一年\r\n接受平台实地考察";
		field.productFeatures = "额度高，期限灵活";
		field.poundage = "借款成功后收取借款金额的3%";
		field.minAmount = 10000;
		field.maxAmount = 200000;
		field.minRate = 10;
		field.maxRate = 20;
		field.periodYears.addAll(Arrays.asList("1", "2"));
		field.periodMonths.addAll(Arrays.asList("3", "6", "12"));
		field.tenderDays.addAll(Arrays.asList("5", "7", "10"));
		field.minInvestAmount = 100;
		field.maxCopies = 500;
		field.loanImageType = 0;
		field.auditDays = 3;
		field.requiredItems.add(auditItems.get(0));
		field.requiredItems.add(auditItems.get(1));
		field.requiredItems.add(auditItems.get(4));
		field.optionalItems.add(auditItems.get(2));
		field.optionalItems.add(auditItems.get(3));
		loanProducts.add(field);

		LoanProduct net = new LoanProduct("3", "净值借款");
		net.fitCrowd = "适合在平台有投资的用户";
		net.smallImageFilename = "/images/product/net.png";
		net.applicantCondition = "在平台有待收本息\r\n借款额度不超过净值";
		net.productFeatures = "短期周转，随借随还";
		net.poundage = "借款成功后收取借款金额的1%";
		net.minAmount = 1000;
		net.maxAmount = 100000;
		net.minRate = 6;
		net.maxRate = 12;
		net.periodMonths.addAll(Arrays.asList("1", "2", "3"));
		net.periodDays.addAll(Arrays.asList("7", "15", "30"));
		net.tenderDays.addAll(Arrays.asList("1", "3"));
		net.minInvestAmount = 50;
		net.maxCopies = 100;
		net.loanImageType = 1;
		net.loanImageFilename = "/images/product/net_big.png";
		net.auditDays = 1;
		net.requiredItems.add(auditItems.get(0));
		loanProducts.add(net);

		Member zhangsan = members.get("1");
		zhangsan.email = "zhangsan@example.com";
		zhangsan.emailActivated = true;
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		CreditInquiry inquiry = new CreditInquiry(zhangsan.id, "张三", "110101199003071233", zhangsan.mobile, now - 40 * day);
		inquiry.paid = true;
		creditInquiries.put(zhangsan.id, inquiry);
		Loan loan = new Loan(String.valueOf(loans.size() + 1), zhangsan.id, new BigDecimal("3000.00"), 3, "日常消费",
				now - 22 * day);
		loans.add(loan);
		schedule(loan, now - 20 * day);

		AuditMaterial identity = new AuditMaterial("1", zhangsan.id, auditItems.get(0));
		identity.files.add("/upload/idcard_1.jpg");
		identity.state = AuditMaterial.VALID;
		identity.submitTime = now - 40 * day;
		identity.auditTime = now - 39 * day;
		identity.expireTime = identity.auditTime + 365 * day;
		auditMaterials.add(identity);
		auditMaterials.add(new AuditMaterial("2", zhangsan.id, auditItems.get(1)));
	}

	/**
	 * Records a movement of the member's funds at time; the balance must already be changed, as
	 * the record keeps the balance after it.
	 */
	public FundsRecord addFunds(Member member, int type, String name, String summary, BigDecimal amount, long time) {
		FundsRecord record = new FundsRecord(fundsRecords.size() + 1, member.id, type, name, summary,
				Reply.money(amount), time, member.balance);
		fundsRecords.add(record);
		return record;
	}

	/**
	 * zhangsan's bank card, and his funds so far: a recharge, then the payout of his seeded loan
	 * (it was scheduled without going through payOut), both added to his balance.
	 */
	private void seedFunds() {
		Member zhangsan = members.get("1");
		bankCards.add(new BankCard(1, zhangsan.id, "招商银行", "6214830212345671234", "张三", "北京", "北京",
				"招商银行北京分行营业部"));
		long day = 24L * 60 * 60 * 1000;
		Loan loan = loans.get(0);
		BigDecimal recharge = new BigDecimal("1000.00");
		zhangsan.balance = zhangsan.balance.add(recharge);
		addFunds(zhangsan, FundsRecord.INCOME, "充值", "账户充值", recharge, loan.paidOutTime - 5 * day);
		zhangsan.balance = zhangsan.balance.add(loan.received);
		addFunds(zhangsan, FundsRecord.INCOME, "借款到账", "借款" + loan.id + "放款", loan.received, loan.paidOutTime);
	}

	/**
	 * The bids zhangsan's investments are in (101 repaying, 102 of the newcomers' area and still
	 * raising, 103 full), borrowed by wangwu; lisi and zhaoliu invested the rest of them.
	 */
	private void seedBids() {
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		Member wangwu = memberByName("wangwu");
		Member lisi = memberByName("lisi");
		Member zhaoliu = memberByName("zhaoliu");

		Bid car = new Bid("101", "JK20240101", wangwu.id, "个人消费借款(第12期)", 0, new BigDecimal("50000.00"),
				new BigDecimal("12"), 6, RepaymentMethod.EQUAL_INSTALMENTS, new BigDecimal("100"), "个人消费",
				"借款人以名下自有车辆抵押，借款用于个人消费，车辆已办理抵押登记。", now - 85 * day);
		car.status = Bid.REPAYING;
		car.productId = "2";
		car.project = new LinkedHashMap<String, String>();
		car.project.put("realityName", "王**");
		car.project.put("sex", "男");
		car.project.put("local", "北京");
		car.project.put("job", "个体经营");
		car.project.put("income", "15000");
		car.project.put("brand", "大众");
		car.project.put("style", "帕萨特 2018款");
		car.project.put("carNum", "京A***88");
		car.project.put("VIN", "LSVAU2****123456");
		car.project.put("Mileage", "4.2万公里");
		car.project.put("price", "22.5万");
		car.project.put("Valuation", "13.8万");
		car.project.put("phoneCheck", "已核实");
		car.project.put("appraiser", "李评估");
		car.project.put("faceCheck", "已面审");
		car.auditImages.put("身份证", "/upload/bid/101_idcard.jpg");
		car.auditImages.put("行驶证", "/upload/bid/101_license.jpg");
		car.auditImages.put("车辆照片", "/upload/bid/101_car.jpg");
		bids.add(car);

		Bid newcomer = new Bid("102", "JK20240102", wangwu.id, "新手专享标", 2, new BigDecimal("20000.00"),
				new BigDecimal("10"), 3, RepaymentMethod.MONTHLY_INTEREST, new BigDecimal("50"), "资金周转",
				"新手专享标面向初次投资的用户，起投金额低、期限短。借款用于借款人短期资金周转。", now - 4 * day);
		newcomer.introduce = "新手专享标是平台为新用户准备的体验项目：50元起投，3个月到期，按月付息、到期还本。";
		bids.add(newcomer);
		Mail question = new Mail(++lastMessageId, lisi.id, wangwu.id, "借款提问", "请问借款到期后如何还款？", now - 3 * day);
		question.bidId = newcomer.no;
		question.answer = "到期一次还本，利息按月支付。";
		mails.add(question);

		Bid business = new Bid("103", "JK20240103", wangwu.id, "经营周转借款", 0, new BigDecimal("30000.00"),
				new BigDecimal("13"), 12, RepaymentMethod.EQUAL_INSTALMENTS, new BigDecimal("100"), "经营周转",
				"借款人经营一家小型餐馆，借款用于店面装修和备货周转。", now - 9 * day);
		business.status = Bid.FULL;
		business.auditImages.put("营业执照", "/upload/bid/103_business_license.jpg");
		bids.add(business);

		Investment lisi101 = new Investment(investments.size() + 1, lisi.id, car.id, car.no, car.title, "2", car.apr,
				new BigDecimal("30000.00"), car.months, now - 82 * day, Investment.REPAYING);
		lisi101.repayStart = now - 75 * day;
		lisi101.client = 0;
		investments.add(lisi101);
		Investment zhaoliu101 = new Investment(investments.size() + 1, zhaoliu.id, car.id, car.no, car.title, "2",
				car.apr, new BigDecimal("18800.00"), car.months, now - 81 * day, Investment.REPAYING);
		zhaoliu101.repayStart = now - 75 * day;
		investments.add(zhaoliu101);
		Investment lisi102 = new Investment(investments.size() + 1, lisi.id, newcomer.id, newcomer.no,
				newcomer.title, "1", newcomer.apr, new BigDecimal("3000.00"), newcomer.months, now - 3 * day,
				Investment.RAISING);
		lisi102.redbagAmount = new BigDecimal("10");
		investments.add(lisi102);
		Investment lisi103 = new Investment(investments.size() + 1, lisi.id, business.id, business.no,
				business.title, "2", business.apr, new BigDecimal("15000.00"), business.months, now - 8 * day,
				Investment.WAITING_PAYOUT);
		lisi103.client = 3;
		investments.add(lisi103);
		Investment zhaoliu103 = new Investment(investments.size() + 1, zhaoliu.id, business.id, business.no,
				business.title, "2", business.apr, new BigDecimal("14200.00"), business.months, now - 7 * day,
				Investment.WAITING_PAYOUT);
		investments.add(zhaoliu103);
		// as investing (16) records them, in time: what the red packet did not pay left the balance
		// (zhangsan's 800 in 103 and 500 in 102 among them)
		for (Investment investment : Arrays.asList(lisi103, zhaoliu103, investments.get(2), lisi102, investments.get(1))) {
			Member investor = members.get(investment.memberId);
			BigDecimal paid = investment.amount.subtract(investment.redbagAmount);
			investor.balance = investor.balance.subtract(paid);
			addFunds(investor, FundsRecord.EXPENSE, "投标", "投资" + investment.title, paid, investment.time);
		}
		// then zhaoliu's offer on the second transfer was frozen
		DebtTransfer bidded = debtTransfers.get(1);
		BigDecimal offer = new BigDecimal("1850.00");
		zhaoliu.balance = zhaoliu.balance.subtract(offer);
		addFunds(zhaoliu, FundsRecord.FROZEN, "竞拍冻结", "竞拍债权" + bidded.debtNo, offer, now - day);
		bidded.offers.add(new DebtOffer(zhaoliu.id, offer, now - day));
	}

	/** What the bid has raised: the sum of its investments. */
	public BigDecimal invested(Bid bid) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Investment investment : investments) {
			if (investment.bidId.equals(bid.id)) {
				sum = sum.add(investment.amount);
			}
		}
		return sum;
	}

	/** The credit scores of the member's materials valid now, summed. */
	public int creditScore(String memberId) {
		long now = System.currentTimeMillis();
		int score = 0;
		for (AuditMaterial material : auditMaterials) {
			if (material.memberId.equals(memberId) && material.status(now) == AuditMaterial.VALID) {
				score += material.item.creditScore;
			}
		}
		return score;
	}

	/**
	 * The member's credit rank: the highest of creditRanks whose least score (its text) the
	 * member's credit score reaches, else the lowest.
	 */
	public InfoItem creditRank(String memberId) {
		int score = creditScore(memberId);
		InfoItem rank = creditRanks.get(creditRanks.size() - 1);
		for (int i = creditRanks.size() - 1; i >= 0; i--) {
			if (score >= Integer.parseInt(creditRanks.get(i).text)) {
				rank = creditRanks.get(i);
			}
		}
		return rank;
	}

	/**
	 * What the member's open offers on debt transfers hold back: each offer still the highest freezes
	 * its amount; so does each investment of the member's in a bid still raising or waiting for its
	 * payout, less what a red packet paid of it.
	 */
	public BigDecimal frozen(Member member) {
		long now = System.currentTimeMillis();
		BigDecimal frozen = BigDecimal.ZERO;
		for (DebtTransfer transfer : debtTransfers) {
			int status = transfer.status(now);
			DebtOffer highest = transfer.highest();
			if ((status == DebtTransfer.AUCTIONING || status == DebtTransfer.WAITING) && highest != null
					&& highest.memberId.equals(member.id)) {
				frozen = frozen.add(highest.price);
			}
		}
		for (Investment investment : investments) {
			if (investment.memberId.equals(member.id) && (Investment.RAISING.equals(investment.bidStatus)
					|| Investment.WAITING_PAYOUT.equals(investment.bidStatus))) {
				frozen = frozen.add(investment.amount.subtract(investment.redbagAmount));
			}
		}
		return frozen;
	}

	/** What a member's investments return: principal and interest still to come, the interest in it, the interest received. */
	public static final class Returns {
		public BigDecimal toCollect = BigDecimal.ZERO;
		public BigDecimal toCollectInterest = BigDecimal.ZERO;
		public BigDecimal receivedInterest = BigDecimal.ZERO;
	}

	/**
	 * What the instalments the member holds of investments being repaid return at the time now, as
	 * 35 lists them: equal monthly ones at the investment's rate, the first a month after it started
	 * repaying, each received once its due time has passed.
	 */
	public Returns returns(Member member, long now) {
		Returns returns = new Returns();
		for (Investment investment : investments) {
			if (!Investment.REPAYING.equals(investment.bidStatus)) {
				continue;
			}
			for (Schedule.Row row : Schedule.of(RepaymentMethod.EQUAL_INSTALMENTS, investment.amount, investment.apr,
					investment.months, false).rows) {
				Calendar due = Calendar.getInstance();
				due.setTimeInMillis(investment.repayStart);
				due.add(Calendar.MONTH, row.period);
				if (!member.id.equals(holder(investment, due.getTimeInMillis()))) {
					continue;
				}
				if (due.getTimeInMillis() <= now) {
					returns.receivedInterest = returns.receivedInterest.add(row.interest);
				} else {
					returns.toCollect = returns.toCollect.add(row.payment);
					returns.toCollectInterest = returns.toCollectInterest.add(row.interest);
				}
			}
		}
		return returns;
	}

	/** Who holds the investment's instalment due then: its investor, or the buyer of a transfer of it sold before then. */
	public String holder(Investment investment, long due) {
		String holder = investment.memberId;
		for (DebtTransfer debt : debtTransfers) {
			if (debt.investmentId == investment.id && debt.state == DebtTransfer.SUCCEEDED && debt.dealTime < due) {
				holder = debt.buyerId();
			}
		}
		return holder;
	}

	/** What the plan has raised: the sum of its investments. */
	public BigDecimal invested(Plan plan) {
		BigDecimal sum = BigDecimal.ZERO;
		for (PlanInvestment investment : planInvestments) {
			if (plan.id.equals(investment.planId)) {
				sum = sum.add(investment.amount);
			}
		}
		return sum;
	}

	/** The plan with this id, or null. */
	public Plan plan(String id) {
		for (Plan plan : plans) {
			if (plan.id.equals(id)) {
				return plan;
			}
		}
		return null;
	}

	/** The bid with this id, or null. */
	public Bid bid(String id) {
		for (Bid bid : bids) {
			if (bid.id.equals(id)) {
				return bid;
			}
		}
		return null;
	}

	/** Registers a user under the next id. */
	public Member addMember(String name, String password, String mobile) {
		Member member = new Member(String.valueOf(members.size() + 1), name, password, mobile);
		members.put(member.id, member);
		return member;
	}

	/** The user with this name or mobile number, or null. */
	public Member memberByName(String name) {
		for (Member member : members.values()) {
			if (member.name.equals(name) || name.equals(member.mobile)) {
				return member;
			}
		}
		return null;
	}

	/** The repayment method with this id, or null. */
	public RepaymentMethod repaymentMethod(int id) {
		for (RepaymentMethod method : repaymentMethods) {
			if (method.id == id) {
				return method;
			}
		}
		return null;
	}

	// ---- information: about, help, news, events, announcements (InfoHandler) --------------------

	/**
	 * One piece of the information section: a partner, a help category or article, a news type, a
	 * news item or event, an announcement or a credit rank. parent is the help category of an
	 * article, the news type of a news item (0 for an event); text is its HTML or description.
	 */
	public static final class InfoItem {
		public final int id;
		public final int parent;
		public final String title;
		public final String text;
		public final String image;
		public final String url;
		public final long time;
		public int readCount;

		public InfoItem(int id, int parent, String title, String text, String image, String url, long time) {
			this.id = id;
			this.parent = parent;
			this.title = title;
			this.text = text;
			this.image = image;
			this.url = url;
			this.time = time;
		}
	}

	/** The HTML pages about the company, by OPT: 77 profile, 78 team, 79 experts, 125 jobs, 176 introduction. */
	public final Map<String, String> infoPages = new LinkedHashMap<String, String>();
	public final List<InfoItem> partners = new ArrayList<InfoItem>();
	public final List<InfoItem> helpCategories = new ArrayList<InfoItem>();
	public final List<InfoItem> helpArticles = new ArrayList<InfoItem>();
	public final List<InfoItem> newsTypes = new ArrayList<InfoItem>();
	/** News items (parent = their type) and events (parent 0), newest first; an ad points at one. */
	public final List<InfoItem> news = new ArrayList<InfoItem>();
	public final List<Integer> newsAds = new ArrayList<Integer>();
	/** Announcements, newest first. */
	public final List<InfoItem> announcements = new ArrayList<InfoItem>();
	/** The credit ranks (113): title is the name; text the minimum credit score; url the must-have items. */
	public final List<InfoItem> creditRanks = new ArrayList<InfoItem>();
	/** The platform's contact details (174, 194). */
	public String platformName = "示例金融";
	public String customerPhone = "400-000-0000";
	public String workStartTime = "09:00";
	public String workEndTime = "18:00";
	public String qq = "100000000";
	public String publicNumber = "sample_account";
	public String weChatQrCode = "/images/wechat_qrcode.png";
	public String companyAddress = "示例市示例区示例路1号";

	/** Pages about the company, partners, help, two news types with 12 and 3 items, 2 events, 25 announcements, ranks. */
	private void seedInfo() {
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		infoPages.put("77", "<h3>企业简介</h3><p>示例金融是一家专注汽车金融的网络借贷信息中介平台。</p><img src=\"/images/about/company.png\" />");
		infoPages.put("78", "<h3>管理团队</h3><p>团队成员来自银行、证券与互联网企业。</p><img src=\"/images/about/team.png\" />");
		infoPages.put("79", "<h3>专家顾问</h3><p>顾问团队由金融与法律专家组成。</p>");
		infoPages.put("125", "<h3>招贤纳士</h3><p>诚聘风控专员、客服专员。</p>");
		infoPages.put("176", "<h3>平台简介</h3><p>示例金融，专注汽车抵押的金融理财产品。</p><img src=\"/images/about/intro.png\" />");
		partners.add(new InfoItem(1, 0, "示例银行", "资金存管合作银行", "/images/partner/bank.png", "http://bank.example/", now));
		partners.add(new InfoItem(2, 0, "示例律所", "法律顾问", "/images/partner/law.png", "http://law.example/", now));
		helpCategories.add(new InfoItem(1, 0, "新手指南", "", "", "", now));
		helpCategories.add(new InfoItem(2, 0, "投资理财", "", "", "", now));
		helpArticles.add(new InfoItem(11, 1, "如何注册", "<p>在登录页点击注册，填写手机号和验证码即可。</p>", "", "", now));
		helpArticles.add(new InfoItem(12, 1, "如何实名认证", "<p>在账户安全中填写姓名和身份证号。</p>", "", "", now));
		helpArticles.add(new InfoItem(21, 2, "如何投资", "<p>选择项目，输入金额并确认即可。</p>", "", "", now));
		newsTypes.add(new InfoItem(1, 0, "平台新闻", "", "", "", now));
		newsTypes.add(new InfoItem(2, 0, "行业动态", "", "", "", now));
		for (int i = 1; i <= 12; i++) {
			news.add(new InfoItem(100 + i, 1, "平台新闻" + i, "<p>平台新闻" + i + "的内容。</p>", "/images/news/" + i + ".png",
					"", now - i * day));
		}
		for (int i = 1; i <= 3; i++) {
			news.add(new InfoItem(200 + i, 2, "行业动态" + i, "<p>行业动态" + i + "的内容。</p>", "", "", now - i * day));
		}
		news.add(new InfoItem(301, 0, "新手注册送红包", "<p>活动期间注册即送红包。</p>", "/images/news/event1.png", "", now - day));
		news.add(new InfoItem(302, 0, "投资返现活动", "<p>活动期间投资即可获得返现。</p>", "", "", now - 2 * day));
		for (InfoItem item : news) {
			item.readCount = 10 * (item.id % 7);
		}
		newsAds.add(101);
		newsAds.add(301);
		for (int i = 25; i >= 1; i--) {
			announcements.add(new InfoItem(i, 0, "平台公告第" + i + "期", "", "", "", now - (26 - i) * day));
		}
		creditRanks.add(new InfoItem(1, 0, "A", "100", "/images/rank/a.png", "身份认证、手机认证", now));
		creditRanks.add(new InfoItem(2, 0, "B", "60", "/images/rank/b.png", "身份认证", now));
	}
}
