// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.engine.DataHandler;
import com.rennevel.server.Store.Bid;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Investment;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.Plan;
import com.rennevel.server.Store.PlanInvestment;
import com.rennevel.server.Store.RepaymentMethod;
import com.rennevel.server.Store.BidCollect;
import com.rennevel.server.Store.InfoItem;
import com.rennevel.server.Store.Robot;
import com.rennevel.server.Store.Welfare;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A bid's detail screen: the bid (11), who invested in it (12), investing (16), the coupons that fit
 * it (179), the expected interest (180) and the "invest and get back" reward (202); the home teaser
 * (122), the bid list (10), the amount entry (15), collecting a bid (72), the investor's records
 * (40, 41), the borrower's bids by status (90-93), the auto-bid robot (62-64) and the plans:
 * a plan (181), joining it (182) and who joined it (183).
 *
 * An investment must be open (the bid raising), reach the bid's minimum unless less than that is
 * left, stay within what is left and within the investor's balance; a red packet or a finance
 * coupon pays its value of the amount, a rate coupon only marks itself used. Reaching the bid's
 * amount makes it full. The investment stays frozen (Store.frozen) until the bid pays out.
 */
final class InvestHandler {

	/** Not enough balance for the investment. */
	static final int NOT_ENOUGH_BALANCE = -999;
	/** The investor has no verified real name (178 verifies one). */
	static final int NO_REAL_NAME = -333;

	/** Rows of a page of investors when the app sends no pageSize (it takes fewer than 18 as the last page). */
	private static final int RECORD_PAGE_SIZE = 18;

	/** Rows of a page of the bid list (10) and of the borrower's bids (90-93). */
	private static final int PAGE_SIZE = 10;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final SimpleDateFormat DAY_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Store store;

	InvestHandler(Store store) {
		this.store = store;
	}

	/**
	 * 11 {borrowId, userId}: the bid as its detail screen reads it: figures, progress, status,
	 * repayment, term, its introduction texts, the borrower's audit materials ("list", as 31 lists
	 * them), the borrower's record as 31 gives it, and when it has them the borrower's and the
	 * car's data ("isData", with the bid's audit images);
	 * userPayPassword tells whether userId has a trade password.
	 */
	JSONObject detail(Params p) {
		Bid bid = p.bid(store);
		BigDecimal invested = store.invested(bid);
		RepaymentMethod method = store.repaymentMethod(bid.repaymentMethod);
		Member user = store.members.get(p.optional("userId"));

		JSONObject reply = Reply.ok();
		reply.put("borrowid", Long.parseLong(bid.id));
		reply.put("no", bid.no);
		reply.put("borrowTitle", bid.title);
		reply.put("bidType", String.valueOf(bid.bidType));
		reply.put("borrowStatus", bid.status);
		reply.put("borrowAmount", Reply.money(bid.amount));
		reply.put("loanAmount", Reply.money(invested));
		reply.put("schedules", invested.multiply(new BigDecimal(100)).divide(bid.amount, 2, RoundingMode.DOWN)
				.doubleValue());
		reply.put("annualRate", bid.apr);
		reply.put("minInvestAmount", bid.minInvestAmount);
		reply.put("averageInvestAmount", 0);
		reply.put("period", bid.months);
		reply.put("periodUnit", 0);
		reply.put("bid_period", bid.months);
		reply.put("bid_periodUnit", 0);
		reply.put("deadline", bid.months + "个月");
		reply.put("paymentType", method.id);
		reply.put("paymentMode", method.name);
		reply.put("paymentDescription", description(method.id));
		reply.put("isDealPassword", store.investNeedsDealPassword);
		reply.put("userPayPassword", user != null && user.payPassword != null);
		reply.put("purpose", bid.purpose);
		reply.put("borrowDetails", bid.details);
		reply.put("imageFilename", bid.auditImages.isEmpty() ? "" : bid.auditImages.values().iterator().next());
		reply.put("newBidIntroduce", bid.bidType == 2 ? bid.introduce : "");
		reply.put("specialBidIntroduce", bid.bidType == 3 ? bid.introduce : "");
		JSONObject addInterests = new JSONObject();
		addInterests.put("isAddRates", false);
		reply.put("addInterests", addInterests);
		reply.put("activationAmountList", new JSONArray());
		List<String> investors = new ArrayList<String>();
		for (Investment investment : store.investments) {
			if (investment.bidId.equals(bid.id) && !investors.contains(investment.memberId)) {
				investors.add(investment.memberId);
			}
		}
		reply.put("NumberOfBidders", investors.size());
		Member borrower = store.members.get(bid.borrowerId);
		reply.put("bidIdSign", TransferHandler.sign("bid", bid.id));
		reply.put("bidUserIdSign", TransferHandler.sign("user", bid.borrowerId));
		String collected = "";
		String attention = "";
		if (user != null) {
			for (BidCollect collect : store.bidCollects) {
				if (collect.memberId.equals(user.id) && collect.bidId.equals(bid.id)) {
					collected = bid.id;
				}
			}
			for (Store.Attention a : store.attentions) {
				if (a.memberId.equals(user.id) && a.targetId.equals(bid.borrowerId)) {
					attention = String.valueOf(a.id);
				}
			}
		}
		reply.put("attentionBidId", collected);
		reply.put("attentionId", attention);
		long now = System.currentTimeMillis();
		TransferHandler.Record record = new TransferHandler.Record(store, borrower, now);
		reply.put("borrowtype", "");
		reply.put("borrowerheadImg", borrower.headImg);
		reply.put("borrowername", borrower.name);
		reply.put("vipStatus", false);
		reply.put("creditRating", "/images/credit/" + record.creditLevel() + ".png");
		reply.put("remainTime", DAY_TIME.format(new Date(bid.time + 30L * DAY)));
		reply.put("registrationTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(borrower.registerTime)));
		reply.put("SuccessBorrowNum", record.borrowSuccess);
		reply.put("borrowFailureNum", record.borrowFailure);
		reply.put("repaymentNormalNum", record.repayNormal);
		reply.put("repaymentOverdueNum", record.repayOverdue);
		reply.put("NormalRepaymentNum", record.repayNormal);
		reply.put("OverdueRepamentNum", record.repayOverdue);
		reply.put("reimbursementAmount", Reply.moneyText(record.owing));
		reply.put("BorrowingAmount", Reply.moneyText(record.borrowed));
		reply.put("FinancialBidNum", record.investCount);
		reply.put("paymentAmount", Reply.moneyText(record.receivable));
		reply.put("bonusType", 0);
		reply.put("bonus", 0);
		reply.put("awardScale", 0);

		JSONArray paths = new JSONArray();
		paths.addAll(bid.auditImages.values());
		reply.put("list", TransferHandler.auditSubjects(store, borrower, now));

		reply.put("isData", bid.project != null);
		if (bid.project != null) {
			reply.putAll(bid.project);
			reply.put("dataAuditImgList", paths);
			reply.put("borrowSuccessNum", record.borrowSuccess);
			reply.put("overdueFrequency", record.repayOverdue);
		}
		return reply;
	}

	/**
	 * 12 {borrowId, currPage[, pageSize]}: the bid's investments, newest first: the investor's
	 * name, what the investor paid and the red packet that paid the rest, the client, the time;
	 * is_crown marks the largest.
	 */
	JSONObject records(Params p) {
		Bid bid = p.bid(store);
		List<Investment> rows = new ArrayList<Investment>();
		Investment largest = null;
		for (int i = store.investments.size() - 1; i >= 0; i--) {
			Investment investment = store.investments.get(i);
			if (investment.bidId.equals(bid.id)) {
				rows.add(investment);
				if (largest == null || investment.amount.compareTo(largest.amount) > 0) {
					largest = investment;
				}
			}
		}
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int pageSize = p.has("pageSize") ? p.integer("pageSize", "每页条数") : RECORD_PAGE_SIZE;
		if (currPage < 1 || pageSize < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		JSONArray list = new JSONArray();
		for (int i = (currPage - 1) * pageSize; i < rows.size() && i < currPage * pageSize; i++) {
			Investment investment = rows.get(i);
			JSONObject row = new JSONObject(true);
			row.put("name", store.members.get(investment.memberId).name);
			row.put("is_crown", investment == largest ? "1" : "0");
			row.put("invest_amount", Reply.moneyText(investment.amount.subtract(investment.redbagAmount)));
			row.put("redbag_amount", String.valueOf(investment.redbagAmount.intValue()));
			row.put("is_automatic_invest", "false");
			row.put("planClient", "0");
			row.put("client", String.valueOf(investment.client));
			JSONObject time = new JSONObject();
			time.put("time", investment.time);
			row.put("time", time);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", list);
		return reply;
	}

	/**
	 * 16 {borrowId, userId, dealPwd, amount[, redbagId | aprVouchersId | tfvId]}: invests amount in
	 * the bid. A red packet (redbagId) or a finance coupon (tfvId) pays its value of the amount,
	 * the balance the rest; a rate coupon (aprVouchersId) is only used up. An investor without a
	 * real name gets NO_REAL_NAME.
	 */
	JSONObject invest(Params p) {
		Member member = store.members.get(p.optional("userId"));
		if (member == null) {
			throw new Params.LoginExpired();
		}
		if (member.realityName == null) {
			return Reply.error(NO_REAL_NAME, "请先进行实名认证");
		}
		Bid bid = p.bid(store);
		BigDecimal amount = p.decimal("amount", "投资金额");
		if (store.investNeedsDealPassword) {
			if (member.payPassword == null) {
				return Reply.error(Reply.BAD_PARAMETER, "请先设置交易密码");
			}
			if (!member.payPassword.equals(p.password("dealPwd", "交易密码"))) {
				return Reply.error(Reply.BAD_PARAMETER, "交易密码错误");
			}
		}
		if (bid.status != Bid.RAISING) {
			return Reply.error(Reply.BAD_PARAMETER, "该标不在投标中");
		}
		BigDecimal left = bid.amount.subtract(store.invested(bid));
		if (amount.signum() <= 0) {
			return Reply.error(Reply.BAD_PARAMETER, "请输入投资金额");
		}
		if (amount.compareTo(left) > 0) {
			return Reply.error(Reply.BAD_PARAMETER, "超出剩余可投金额" + Reply.moneyText(left) + "元");
		}
		if (amount.compareTo(bid.minInvestAmount) < 0 && amount.compareTo(left) != 0) {
			return Reply.error(Reply.BAD_PARAMETER, "最少投标" + bid.minInvestAmount.toPlainString() + "元");
		}

		Welfare coupon = null;
		BigDecimal paidByCoupon = BigDecimal.ZERO;
		if (p.has("redbagId")) {
			coupon = coupon(member, p.optional("redbagId"), 1, amount, bid);
			paidByCoupon = coupon.amount;
		} else if (p.has("tfvId")) {
			coupon = coupon(member, p.optional("tfvId"), 4, amount, bid);
			paidByCoupon = coupon.amount.min(amount);
		} else if (p.has("aprVouchersId")) {
			coupon = coupon(member, p.optional("aprVouchersId"), 3, amount, bid);
		}
		BigDecimal paid = amount.subtract(paidByCoupon).max(BigDecimal.ZERO);
		if (paid.compareTo(member.balance) > 0) {
			return Reply.error(NOT_ENOUGH_BALANCE, "可用余额不足，请先充值");
		}

		long now = System.currentTimeMillis();
		if (coupon != null) {
			coupon.usedTime = now;
		}
		member.balance = member.balance.subtract(paid);
		store.addFunds(member, FundsRecord.EXPENSE, "投标", "投资" + bid.title, paid, now);
		boolean full = amount.compareTo(left) == 0;
		Investment investment = new Investment(store.investments.size() + 1, member.id, bid.id, bid.no, bid.title,
				bid.bidType == 2 ? "1" : "2", bid.apr, Reply.money(amount), bid.months, now,
				full ? Investment.WAITING_PAYOUT : Investment.RAISING);
		if (coupon != null && coupon.type == 1) {
			investment.redbagAmount = coupon.amount;
		}
		store.investments.add(investment);
		if (full) {
			bid.status = Bid.FULL;
			for (Investment other : store.investments) {
				if (other.bidId.equals(bid.id)) {
					other.bidStatus = Investment.WAITING_PAYOUT;
				}
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "投标成功");
		return reply;
	}

	/**
	 * 179 {id, periodUnit, period}: the user's usable coupons that fit a bid of that term (all of
	 * them without a term): red packets (redbagList), rate coupons (avList) and finance coupons
	 * (fvList).
	 */
	JSONObject coupons(Params p) {
		Member member = p.member(store);
		String period = p.optional("period");
		int months = period == null ? 0 : months(period, p.optional("periodUnit"));
		long now = System.currentTimeMillis();
		JSONArray redbags = new JSONArray();
		JSONArray rates = new JSONArray();
		JSONArray finances = new JSONArray();
		for (Welfare welfare : store.welfares) {
			if (!welfare.memberId.equals(member.id) || !Welfare.USABLE.equals(welfare.status(now))
					|| period != null && !fits(welfare, months)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", String.valueOf(welfare.id));
			row.put(welfare.type == 3 ? "apr" : "balance", welfare.amount.toPlainString());
			row.put("min_expense", welfare.minExpense.toPlainString());
			JSONObject expire = new JSONObject();
			expire.put("time", welfare.expireTime);
			row.put("expire_time", expire);
			if (welfare.type == 1) {
				redbags.add(row);
			} else if (welfare.type == 3) {
				rates.add(row);
			} else if (welfare.type == 4) {
				finances.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("redbagList", redbags);
		reply.put("avList", rates);
		reply.put("fvList", finances);
		return reply;
	}

	/**
	 * 180 {amount, annualRate, paymentType, bid_period, bid_periodUnit}: the interest the amount
	 * earns over the term (totalIncome), by the repayment method's schedule.
	 */
	JSONObject income(Params p) {
		BigDecimal amount = p.decimal("amount", "投资金额");
		if (amount.signum() <= 0) {
			throw new Params.BadRequest("请输入投资金额");
		}
		BigDecimal apr = p.decimal("annualRate", "年利率");
		RepaymentMethod method = store.repaymentMethod(p.integer("paymentType", "还款方式"));
		if (method == null) {
			throw new Params.BadRequest("还款方式不正确");
		}
		int period = p.integer("bid_period", "项目期限");
		int unit = p.has("bid_periodUnit") ? p.integer("bid_periodUnit", "期限单位") : 0;
		if (period < 1) {
			throw new Params.BadRequest("项目期限不正确");
		}
		boolean inDays = unit == 1;
		Schedule schedule = Schedule.of(method.id, amount, apr, unit == 0 || inDays ? period : period * 12, inDays);
		JSONObject reply = Reply.ok();
		reply.put("totalIncome", Reply.moneyText(schedule.interest));
		return reply;
	}

	/**
	 * 202 {amount, period}: the reward paid back at once on investing amount for period months.
	 * This request alone answers success with error 1, as the app tests it.
	 */
	JSONObject cashback(Params p) {
		BigDecimal amount = p.decimal("amount", "投资金额");
		int period = p.integer("period", "项目期限");
		BigDecimal cashback = amount.signum() > 0 && period > 0
				? Reply.money(amount.multiply(new BigDecimal(period)).multiply(store.cashbackMonthlyRate))
				: BigDecimal.ZERO.setScale(2);
		JSONObject reply = Reply.ok();
		reply.put("error", 1);
		reply.put("cashback", cashback.toPlainString());
		return reply;
	}

	/**
	 * 122: the home teaser: what all investments add up to (totalamount) and the risk reserve
	 * (reserveamount), in whole yuan; the newest bid still raising (newsBids); the news ads
	 * (homeAds), each opening its news page.
	 */
	JSONObject home(Params p) {
		BigDecimal total = BigDecimal.ZERO;
		for (Investment investment : store.investments) {
			total = total.add(investment.amount);
		}
		JSONArray newest = new JSONArray();
		for (int i = store.bids.size() - 1; i >= 0 && newest.isEmpty(); i--) {
			Bid bid = store.bids.get(i);
			if (bid.status == Bid.RAISING) {
				JSONObject row = row(bid);
				row.put("id", Integer.parseInt(bid.id));
				row.put("min_invest_amount", bid.minInvestAmount);
				row.put("average_invest_amount", 0);
				row.put("is_news_bid", bid.bidType == 2);
				row.put("planBidType", "");
				newest.add(row);
			}
		}
		long newestTime = newest.isEmpty() ? 0 : store.bid(newest.getJSONObject(0).getString("id")).time;
		for (Plan plan : store.plans) {
			if (plan.status == Bid.RAISING && plan.time > newestTime) {
				BigDecimal invested = store.invested(plan);
				JSONObject row = new JSONObject(true);
				row.put("id", Integer.parseInt(plan.id));
				row.put("title", plan.title);
				row.put("apr", plan.apr.toPlainString());
				row.put("amount", plan.amount.longValue());
				row.put("loan_schedule", invested.multiply(new BigDecimal(100)).divide(plan.amount, 2, RoundingMode.DOWN));
				row.put("min_invest_amount", plan.minInvestAmount);
				row.put("period", plan.months);
				row.put("period_unit", 0);
				row.put("planBidType", "1");
				row.put("planBidId", plan.id);
				newest.clear();
				newest.add(row);
				newestTime = plan.time;
			}
		}
		JSONArray ads = new JSONArray();
		for (int id : store.newsAds) {
			for (InfoItem item : store.news) {
				if (item.id == id) {
					JSONObject ad = new JSONObject(true);
					ad.put("id", String.valueOf(item.id));
					ad.put("title", item.title);
					ad.put("url", item.url.isEmpty() ? DataHandler.DOMAIN + "/wechat/news/detail?id=" + item.id : item.url);
					ad.put("image_filename", item.image);
					ads.add(ad);
				}
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("totalamount", total.longValue());
		reply.put("reserveamount", store.riskReserve.longValue());
		reply.put("newsBids", newest);
		reply.put("homeAds", ads);
		return reply;
	}

	/**
	 * 10 {loanSchedule, loanType, minLevelStr, maxLevelStr, [newType], [keywords], orderType,
	 * currPage}: the bids, newest first or by orderType (1/2 amount, 3/4 rate, 5/6 progress, 7/8
	 * term; odd ascending, even descending), a page of PAGE_SIZE; the privilege-area bids still
	 * raising (specialBids); the plans still raising (planBidList). The filters keep the bids whose
	 * title holds keywords, whose progress is in the loanSchedule choice (1 below 50%, 2 50%-80%,
	 * 3 above 80%), of the loan product loanType (162's ids) and whose borrower's credit rank (113's
	 * ids) lies from minLevelStr to maxLevelStr; -1 or 0 is any. newType 1 (the tabbed lists, which
	 * show specialBids apart) leaves the bids of specialBids out of the list.
	 */
	JSONObject list(Params p) {
		String keywords = p.has("keywords") ? p.optional("keywords").trim() : "";
		int progress = p.has("loanSchedule") ? p.integer("loanSchedule", "投标进度") : -1;
		String product = p.has("loanType") ? p.optional("loanType").trim() : "-1";
		int minLevel = p.has("minLevelStr") ? p.integer("minLevelStr", "信用等级") : -1;
		int maxLevel = p.has("maxLevelStr") ? p.integer("maxLevelStr", "信用等级") : -1;
		boolean apart = "1".equals(p.optional("newType"));
		List<Bid> bids = new ArrayList<Bid>();
		for (int i = store.bids.size() - 1; i >= 0; i--) {
			Bid bid = store.bids.get(i);
			BigDecimal percent = store.invested(bid).multiply(new BigDecimal(100)).divide(bid.amount, 2,
					RoundingMode.DOWN);
			int rank = store.creditRank(bid.borrowerId).id;
			if (bid.title.contains(keywords) && inRange(percent, progress, 50, 80)
					&& ("-1".equals(product) || "0".equals(product) || product.equals(bid.productId))
					&& (minLevel <= 0 || rank >= minLevel) && (maxLevel <= 0 || rank <= maxLevel)
					&& !(apart && special(bid))) {
				bids.add(bid);
			}
		}
		int order = p.has("orderType") ? p.integer("orderType", "排序") : 0;
		if (order < 0 || order > 8) {
			throw new Params.BadRequest("排序方式不正确");
		}
		if (order > 0) {
			Comparator<Bid> by;
			switch ((order + 1) / 2) {
			case 1:
				by = Comparator.comparing(b -> b.amount);
				break;
			case 2:
				by = Comparator.comparing(b -> b.apr);
				break;
			case 3:
				by = Comparator.comparing(b -> store.invested(b).divide(b.amount, 4, RoundingMode.DOWN));
				break;
			default:
				by = Comparator.comparing(b -> b.months);
			}
			bids.sort(order % 2 == 1 ? by : by.reversed());
		}
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		if (currPage < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		JSONArray list = new JSONArray();
		for (int i = (currPage - 1) * PAGE_SIZE; i < bids.size() && i < currPage * PAGE_SIZE; i++) {
			list.add(row(bids.get(i)));
		}
		JSONArray special = new JSONArray();
		for (Bid bid : store.bids) {
			if (special(bid)) {
				special.add(row(bid));
			}
		}
		JSONObject addInterests = new JSONObject();
		addInterests.put("isAddRates", false);
		JSONObject reply = Reply.ok();
		reply.put("totalNum", bids.size());
		reply.put("list", list);
		reply.put("specialBids", special);
		JSONArray plans = new JSONArray();
		for (Plan plan : store.plans) {
			if (plan.status == Bid.RAISING) {
				JSONObject row = new JSONObject(true);
				row.put("id", plan.id);
				row.put("title", plan.title);
				row.put("amount", plan.amount.longValue());
				row.put("apr", plan.apr.toPlainString());
				row.put("period", String.valueOf(plan.months));
				row.put("period_unit", 0);
				row.put("loan_schedule", store.invested(plan).multiply(new BigDecimal(100))
						.divide(plan.amount, 2, RoundingMode.DOWN).toPlainString());
				row.put("repay_name", store.repaymentMethod(plan.repaymentMethod).name);
				row.put("planBidType", "1");
				JSONObject time = new JSONObject();
				time.put("time", plan.time);
				row.put("time", time);
				plans.add(row);
			}
		}
		reply.put("planBidList", plans);
		reply.put("addInterests", addInterests);
		return reply;
	}

	/** A bid of the privilege area still raising: 10 lists it in specialBids. */
	private static boolean special(Bid bid) {
		return bid.bidType == 3 && bid.status == Bid.RAISING;
	}

	/** Whether the percentage is in the filter's choice: 1 below low, 2 from low to high, 3 above high; else any. */
	private static boolean inRange(BigDecimal percent, int choice, int low, int high) {
		switch (choice) {
		case 1:
			return percent.compareTo(new BigDecimal(low)) < 0;
		case 2:
			return percent.compareTo(new BigDecimal(low)) >= 0 && percent.compareTo(new BigDecimal(high)) <= 0;
		case 3:
			return percent.compareTo(new BigDecimal(high)) > 0;
		default:
			return true;
		}
	}

	/** A bid as the lists show it. */
	private JSONObject row(Bid bid) {
		BigDecimal invested = store.invested(bid);
		RepaymentMethod method = store.repaymentMethod(bid.repaymentMethod);
		JSONObject row = new JSONObject(true);
		row.put("id", bid.id);
		row.put("no", bid.no);
		row.put("title", bid.title);
		row.put("amount", bid.amount.longValue());
		row.put("has_invested_amount", Reply.moneyText(invested));
		row.put("apr", bid.apr.toPlainString());
		row.put("period", String.valueOf(bid.months));
		row.put("period_unit", 0);
		row.put("loan_schedule", invested.multiply(new BigDecimal(100)).divide(bid.amount, 2, RoundingMode.DOWN)
				.toPlainString());
		row.put("status", String.valueOf(bid.status));
		row.put("bid_type", String.valueOf(bid.bidType));
		row.put("is_news_bid", bid.bidType == 2);
		row.put("repayment_type_id", String.valueOf(method.id));
		row.put("repay_name", method.name);
		row.put("min_invest_amount", bid.minInvestAmount.toPlainString());
		JSONObject time = new JSONObject();
		time.put("time", bid.time);
		row.put("time", time);
		return row;
	}

	/**
	 * 15 {borrowId, id}: what the amount entry needs: the bid (its amount, progress, term,
	 * repayment method, borrower's name), what is invested in it and by how many investments, what
	 * is left (needAmount), the least one may invest (the bid's minimum, or what is left when less),
	 * the user's balance and total (accountAmount: the balance with what is frozen, as 175),
	 * whether a trade password is asked and set, the rate, term and repayment method.
	 */
	JSONObject bidInfo(Params p) {
		Member member = p.member(store);
		Bid bid = p.bid(store);
		if (bid.status != Bid.RAISING) {
			throw new Params.BadRequest("该标不在投标中");
		}
		BigDecimal invested = store.invested(bid);
		BigDecimal left = bid.amount.subtract(invested);
		int investments = 0;
		for (Investment investment : store.investments) {
			investments += investment.bidId.equals(bid.id) ? 1 : 0;
		}
		JSONObject reply = Reply.ok();
		reply.put("title", bid.title);
		reply.put("Name", store.members.get(bid.borrowerId).name);
		reply.put("borrowAmount", Reply.money(bid.amount));
		reply.put("schedules", row(bid).getString("loan_schedule"));
		reply.put("deadline", bid.months + "个月");
		reply.put("paymentMode", store.repaymentMethod(bid.repaymentMethod).name);
		reply.put("InvestmentAmount", Reply.money(invested));
		reply.put("investNum", String.valueOf(investments));
		reply.put("accountAmount", Reply.money(member.balance.add(store.frozen(member))));
		reply.put("needAccount", 0);
		reply.put("needAmount", Reply.money(left));
		reply.put("minTenderedSum", bid.minInvestAmount.min(left));
		reply.put("availableBalance", Reply.money(member.balance));
		reply.put("isDealPassword", store.investNeedsDealPassword);
		reply.put("payPassword", member.payPassword != null);
		reply.put("averageInvestAmount", 0);
		reply.put("annualRate", bid.apr);
		reply.put("period", bid.months);
		reply.put("unit", 0);
		reply.put("repayType", bid.repaymentMethod);
		return reply;
	}

	/** 72 {id, bidIdSign}: collects the bid; attentionBidId names the collect (the bid's id). */
	JSONObject collect(Params p) {
		Member member = p.member(store);
		String sign = p.text("bidIdSign", "借款标");
		for (Bid bid : store.bids) {
			if (TransferHandler.sign("bid", bid.id).equals(sign)) {
				JSONObject reply = Reply.ok();
				reply.put("attentionBidId", bid.id);
				for (BidCollect collect : store.bidCollects) {
					if (collect.memberId.equals(member.id) && collect.bidId.equals(bid.id)) {
						reply.put("msg", "您已收藏该借款标");
						return reply;
					}
				}
				store.bidCollects.add(new BidCollect(member.id, bid.id));
				reply.put("msg", "收藏成功");
				return reply;
			}
		}
		throw new Params.BadRequest("该标不存在");
	}

	/**
	 * 40 {id, currPage}: the user's investments, newest first: the bid, its number, the amount, the
	 * time; transfer_status as 42 gives it: -1 once the holding was sold, 1 while it is offered for
	 * transfer, 0 otherwise.
	 */
	JSONObject investRecords(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		List<Investment> rows = new ArrayList<Investment>();
		for (int i = store.investments.size() - 1; i >= 0; i--) {
			if (store.investments.get(i).memberId.equals(member.id)) {
				rows.add(store.investments.get(i));
			}
		}
		JSONArray list = new JSONArray();
		for (Investment investment : page(rows, p, RECORD_PAGE_SIZE)) {
			JSONObject row = new JSONObject(true);
			row.put("bid_id", investment.bidId);
			row.put("no", investment.bidNo);
			row.put("invest_amount", Reply.moneyText(investment.amount));
			DebtTransfer debt = null;
			for (DebtTransfer each : store.debtTransfers) {
				debt = each.investmentId == investment.id ? each : debt;
			}
			int status = debt == null ? 0 : debt.status(now);
			row.put("transfer_status", status == DebtTransfer.SUCCEEDED ? -1 : debt == null || status < 0 ? 0 : 1);
			JSONObject time = new JSONObject();
			time.put("time", investment.time);
			row.put("time", time);
			list.add(row);
		}
		return pageReply("list", list, rows.size());
	}

	/** 41 {id, currPage}: the raising bids the user invested in, with their progress. */
	JSONObject waitingBids(Params p) {
		Member member = p.member(store);
		List<Bid> rows = new ArrayList<Bid>();
		for (int i = store.investments.size() - 1; i >= 0; i--) {
			Investment investment = store.investments.get(i);
			Bid bid = store.bid(investment.bidId);
			if (investment.memberId.equals(member.id) && bid != null && bid.status == Bid.RAISING
					&& !rows.contains(bid)) {
				rows.add(bid);
			}
		}
		JSONArray list = new JSONArray();
		for (Bid bid : page(rows, p, RECORD_PAGE_SIZE)) {
			JSONObject row = new JSONObject(true);
			row.put("bid_id", bid.id);
			row.put("title", bid.title);
			row.put("loan_schedule", row(bid).getString("loan_schedule"));
			row.put("product_item_count", String.valueOf(bid.auditImages.size()));
			row.put("user_item_count", String.valueOf(bid.auditImages.size()));
			row.put("image_filename", "");
			list.add(row);
		}
		return pageReply("list", list, rows.size());
	}

	/**
	 * 90 full (in audit), 91 raising, 92 repaying, 93 paid out {id, currPage}: the user's own bids
	 * of that stage ("page"). A paid-out bid repays monthly from when it started repaying (its
	 * investments' repayStart, else its time); 92 keeps those with an instalment still to come and
	 * gives the next one's time (repayment_time), 93 keeps every paid-out bid, repaid ones too, and
	 * gives the last instalment's time that has passed (last_repay_time, 0 before the first).
	 */
	JSONObject borrowerBids(Params p) {
		Member member = p.member(store);
		String opt = p.optional("OPT");
		int status = "90".equals(opt) ? Bid.FULL : "91".equals(opt) ? Bid.RAISING : Bid.REPAYING;
		long now = System.currentTimeMillis();
		List<Bid> rows = new ArrayList<Bid>();
		for (int i = store.bids.size() - 1; i >= 0; i--) {
			Bid bid = store.bids.get(i);
			if (bid.borrowerId.equals(member.id) && bid.status == status
					&& !("92".equals(opt) && dueTime(bid, bid.months) <= now)) {
				rows.add(bid);
			}
		}
		JSONArray list = new JSONArray();
		for (Bid bid : page(rows, p, PAGE_SIZE)) {
			JSONObject row = new JSONObject(true);
			row.put("id", bid.id);
			row.put("title", bid.title);
			row.put("small_image_filename", "");
			row.put("amount", bid.amount);
			row.put("apr", bid.apr.toPlainString());
			row.put("period", String.valueOf(bid.months));
			row.put("period_unit", "0");
			row.put("loan_schedule", (int) Double.parseDouble(row(bid).getString("loan_schedule")));
			row.put("product_item_count", String.valueOf(bid.auditImages.size()));
			row.put("user_item_count_false", "0");
			if (status == Bid.REPAYING) {
				long next = 0;
				long last = 0;
				for (int period = bid.months; period >= 1; period--) {
					long due = dueTime(bid, period);
					next = due > now ? due : next;
					last = due <= now && last == 0 ? due : last;
				}
				JSONObject repayment = new JSONObject();
				repayment.put("time", next);
				row.put("repayment_time", repayment);
				JSONObject lastRepay = new JSONObject();
				lastRepay.put("time", last);
				row.put("last_repay_time", lastRepay);
			}
			list.add(row);
		}
		return pageReply("page", list, rows.size());
	}

	/** When the paid-out bid's instalment of this period falls due: that many months after it started repaying. */
	private long dueTime(Bid bid, int period) {
		long start = bid.time;
		for (Investment investment : store.investments) {
			if (investment.bidId.equals(bid.id) && investment.repayStart > 0) {
				start = investment.repayStart;
			}
		}
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(start);
		due.add(Calendar.MONTH, period);
		return due.getTimeInMillis();
	}

	/**
	 * 63 {id}: the user's robot (made, blank and stopped, at the first look), whether it runs (robotStatus
	 * 1, else 0), the balance, the credit levels to choose from and the robot's loan types.
	 */
	JSONObject robot(Params p) {
		Member member = p.member(store);
		Robot robot = store.robots.get(member.id);
		if (robot == null) {
			robot = new Robot(++store.lastRobotId, member.id);
			store.robots.put(member.id, robot);
		}
		JSONObject settings = new JSONObject(true);
		settings.put("id", String.valueOf(robot.id));
		settings.put("amount", robot.bidAmount);
		settings.put("min_interest_rate", robot.rateStart);
		settings.put("max_interest_rate", robot.rateEnd);
		settings.put("min_amount", robot.minAmount);
		settings.put("max_amount", robot.maxAmount);
		settings.put("retention_amout", robot.remandAmount);
		settings.put("min_credit_level_id", robot.creditStart);
		settings.put("max_credit_level_id", robot.creditEnd);
		settings.put("min_period", robot.deadlineStart);
		settings.put("max_period", robot.deadlineEnd);
		settings.put("valid_type", robot.validType);
		settings.put("valid_date", robot.validDate);
		settings.put("status", robot.on);
		JSONArray levels = new JSONArray();
		for (InfoItem rank : store.creditRanks) {
			JSONObject level = new JSONObject(true);
			level.put("optionText", rank.title);
			level.put("optionValue", rank.id);
			levels.add(level);
		}
		JSONArray loanTypes = new JSONArray();
		if (!robot.borrowWay.isEmpty()) {
			for (String type : robot.borrowWay.split(",")) {
				loanTypes.add(Integer.parseInt(type));
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("robot", settings);
		reply.put("robotStatus", robot.on ? 1 : 0);
		reply.put("balance", Reply.moneyText(member.balance));
		reply.put("creditLevelList", levels);
		reply.put("loanType", loanTypes);
		return reply;
	}

	/**
	 * 62 {id, bidAmount, rateStart, rateEnd, creditStart, creditEnd, remandAmount, deadlineStart,
	 * deadlineEnd, borrowWay, validType, minAmount, maxAmount, validDate}: saves the robot and
	 * starts it. Ranges must not be reversed; credit levels must be ones of 63's list.
	 */
	JSONObject saveRobot(Params p) {
		Member member = p.member(store);
		BigDecimal bidAmount = p.decimal("bidAmount", "每次投标金额");
		BigDecimal rateStart = p.decimal("rateStart", "利率范围");
		BigDecimal rateEnd = p.decimal("rateEnd", "利率范围");
		BigDecimal minAmount = p.decimal("minAmount", "借款额度");
		BigDecimal maxAmount = p.decimal("maxAmount", "借款额度");
		BigDecimal remand = p.decimal("remandAmount", "账户保留金额");
		int creditStart = p.integer("creditStart", "信用等级");
		int creditEnd = p.integer("creditEnd", "信用等级");
		int deadlineStart = p.integer("deadlineStart", "借款期限");
		int deadlineEnd = p.integer("deadlineEnd", "借款期限");
		if (bidAmount.signum() <= 0) {
			throw new Params.BadRequest("每次投标金额须大于0");
		}
		if (rateStart.compareTo(rateEnd) > 0 || minAmount.compareTo(maxAmount) > 0 || deadlineStart > deadlineEnd) {
			throw new Params.BadRequest("范围的下限不能大于上限");
		}
		if (!isCreditLevel(creditStart) || !isCreditLevel(creditEnd)) {
			throw new Params.BadRequest("信用等级不正确");
		}
		String borrowWay = p.text("borrowWay", "借款类型");
		Robot robot = store.robots.get(member.id);
		if (robot == null) {
			robot = new Robot(++store.lastRobotId, member.id);
			store.robots.put(member.id, robot);
		}
		robot.bidAmount = bidAmount.toPlainString();
		robot.rateStart = rateStart.toPlainString();
		robot.rateEnd = rateEnd.toPlainString();
		robot.minAmount = minAmount.toPlainString();
		robot.maxAmount = maxAmount.toPlainString();
		robot.remandAmount = remand.toPlainString();
		robot.creditStart = creditStart;
		robot.creditEnd = creditEnd;
		robot.deadlineStart = deadlineStart;
		robot.deadlineEnd = deadlineEnd;
		robot.borrowWay = borrowWay;
		robot.validType = p.integer("validType", "有效期类型");
		robot.validDate = p.integer("validDate", "有效期");
		robot.on = true;
		JSONObject reply = Reply.ok();
		reply.put("msg", "自动投标已开启");
		return reply;
	}

	/** 64 {robotId, user_id}: stops the user's robot. */
	JSONObject stopRobot(Params p) {
		Robot robot = store.robots.get(p.optional("user_id"));
		if (robot == null || !String.valueOf(robot.id).equals(p.optional("robotId"))) {
			throw new Params.BadRequest("自动投标不存在");
		}
		robot.on = false;
		JSONObject reply = Reply.ok();
		reply.put("msg", "自动投标已关闭");
		return reply;
	}

	private boolean isCreditLevel(int id) {
		for (InfoItem rank : store.creditRanks) {
			if (rank.id == id) {
				return true;
			}
		}
		return false;
	}

	/** The rows of the page currPage asks for. */
	private static <T> List<T> page(List<T> rows, Params p, int size) {
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		if (currPage < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		return rows.subList(Math.min(rows.size(), (currPage - 1) * size), Math.min(rows.size(), currPage * size));
	}

	private static JSONObject pageReply(String name, JSONArray list, int total) {
		JSONObject reply = Reply.ok();
		reply.put("totalNum", total);
		reply.put(name, list);
		return reply;
	}

	/**
	 * 181 {planBidId, id}: the plan as its detail screens read it: figures, progress, status, term,
	 * repayment, its texts; bidIdSign is the id its investors (183) are asked by.
	 */
	JSONObject planDetail(Params p) {
		Plan plan = plan(p.optional("planBidId"));
		BigDecimal invested = store.invested(plan);
		Member user = store.members.get(p.optional("id"));
		JSONObject reply = Reply.ok();
		reply.put("bidIdSign", plan.id);
		reply.put("title", plan.title);
		reply.put("borrowStatus", plan.status);
		reply.put("amount", plan.amount.longValue());
		reply.put("hasInvestedAmount", Reply.moneyText(invested));
		reply.put("minInvestAmount", plan.minInvestAmount.longValue());
		reply.put("apr", plan.apr.toPlainString());
		reply.put("period", String.valueOf(plan.months));
		reply.put("periodUnit", "0");
		reply.put("repaymentTypeId", String.valueOf(plan.repaymentMethod));
		reply.put("repaymentType", store.repaymentMethod(plan.repaymentMethod).name);
		reply.put("loanSchedule", invested.multiply(new BigDecimal(100)).divide(plan.amount, 2, RoundingMode.DOWN)
				.stripTrailingZeros().toPlainString());
		reply.put("optimalPlan", plan.optimalPlan);
		reply.put("investmentRange", plan.investmentRange);
		reply.put("joinCondition", plan.joinCondition);
		reply.put("workTime", plan.workTime);
		reply.put("repaymentTime", plan.repaymentTime);
		reply.put("isDealPassword", false);
		reply.put("userPayPassword", user != null && user.payPassword != null);
		reply.put("activationAmountList", new JSONArray());
		return reply;
	}

	/**
	 * 182 {planBidId, id, amount[, redbagId]}: joins the plan with amount; a red packet pays its
	 * value of it, the balance the rest. Same limits as investing in a bid (16).
	 */
	JSONObject planInvest(Params p) {
		Member member = p.member(store);
		Plan plan = plan(p.optional("planBidId"));
		BigDecimal amount = p.decimal("amount", "投资金额");
		if (plan.status != Bid.RAISING) {
			return Reply.error(Reply.BAD_PARAMETER, "该计划不在投标中");
		}
		BigDecimal left = plan.amount.subtract(store.invested(plan));
		if (amount.signum() <= 0) {
			return Reply.error(Reply.BAD_PARAMETER, "请输入投资金额");
		}
		if (amount.compareTo(left) > 0) {
			return Reply.error(Reply.BAD_PARAMETER, "超出剩余可投金额" + Reply.moneyText(left) + "元");
		}
		if (amount.compareTo(plan.minInvestAmount) < 0 && amount.compareTo(left) != 0) {
			return Reply.error(Reply.BAD_PARAMETER, "最少投标" + plan.minInvestAmount.toPlainString() + "元");
		}
		Welfare redbag = null;
		long now = System.currentTimeMillis();
		if (p.has("redbagId")) {
			for (Welfare welfare : store.welfares) {
				if (String.valueOf(welfare.id).equals(p.optional("redbagId")) && welfare.memberId.equals(member.id)
						&& welfare.type == 1 && Welfare.USABLE.equals(welfare.status(now))
						&& amount.compareTo(welfare.minExpense) >= 0) {
					redbag = welfare;
				}
			}
			if (redbag == null) {
				throw new Params.BadRequest("优惠券不可用");
			}
		}
		BigDecimal paid = redbag == null ? amount : amount.subtract(redbag.amount).max(BigDecimal.ZERO);
		if (paid.compareTo(member.balance) > 0) {
			return Reply.error(NOT_ENOUGH_BALANCE, "可用余额不足，请先充值");
		}
		if (redbag != null) {
			redbag.usedTime = now;
		}
		member.balance = member.balance.subtract(paid);
		store.addFunds(member, FundsRecord.EXPENSE, "投标", "投资" + plan.title, paid, now);
		PlanInvestment investment = new PlanInvestment(member.id, plan.title, Reply.money(amount),
				redbag == null ? BigDecimal.ZERO : redbag.amount, "0", now);
		investment.planId = plan.id;
		store.planInvestments.add(investment);
		if (amount.compareTo(left) == 0) {
			plan.status = Bid.FULL;
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "投标成功");
		return reply;
	}

	/**
	 * 183 {bidIdSign, currPage, pageSize}: who joined the plan, newest first, a page: what each
	 * paid (amount) and the red packet that paid the rest.
	 */
	JSONObject planInvestors(Params p) {
		Plan plan = plan(p.optional("bidIdSign"));
		List<PlanInvestment> rows = new ArrayList<PlanInvestment>();
		PlanInvestment largest = null;
		for (int i = store.planInvestments.size() - 1; i >= 0; i--) {
			PlanInvestment investment = store.planInvestments.get(i);
			if (plan.id.equals(investment.planId)) {
				rows.add(investment);
				if (largest == null || investment.amount.compareTo(largest.amount) > 0) {
					largest = investment;
				}
			}
		}
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int pageSize = p.has("pageSize") ? p.integer("pageSize", "每页条数") : RECORD_PAGE_SIZE;
		if (currPage < 1 || pageSize < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		JSONArray list = new JSONArray();
		for (int i = (currPage - 1) * pageSize; i < rows.size() && i < currPage * pageSize; i++) {
			PlanInvestment investment = rows.get(i);
			Member investor = store.members.get(investment.memberId);
			JSONObject row = new JSONObject(true);
			row.put("realityName", investor.realityName != null ? investor.realityName : investor.name);
			row.put("is_crown", investment == largest ? "1" : "0");
			row.put("amount", investment.amount.subtract(investment.redbagAmount).intValue());
			row.put("redbag_amount", investment.redbagAmount.intValue());
			row.put("type", "2");
			JSONObject time = new JSONObject();
			time.put("time", investment.time);
			row.put("time", time);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", list);
		return reply;
	}

	private Plan plan(String id) {
		Plan plan = store.plan(id);
		if (plan == null) {
			throw new Params.BadRequest("该计划不存在");
		}
		return plan;
	}

	/** The member's usable coupon of this type with this id, fitting the bid and the amount. */
	private Welfare coupon(Member member, String id, int type, BigDecimal amount, Bid bid) {
		long now = System.currentTimeMillis();
		for (Welfare welfare : store.welfares) {
			if (String.valueOf(welfare.id).equals(id) && welfare.memberId.equals(member.id) && welfare.type == type
					&& Welfare.USABLE.equals(welfare.status(now))) {
				if (!fits(welfare, bid.months)) {
					throw new Params.BadRequest("该优惠券不适用于本项目期限");
				}
				if (amount.compareTo(welfare.minExpense) < 0) {
					throw new Params.BadRequest("投资满" + welfare.minExpense.toPlainString() + "元才可使用该优惠券");
				}
				return welfare;
			}
		}
		throw new Params.BadRequest("优惠券不可用");
	}

	/** Whether the coupon may be used on a bid of this many months (-1: a term in days). */
	private static boolean fits(Welfare welfare, int months) {
		return welfare.period == 0 || welfare.period == months;
	}

	/** A term in months from the app's period and unit (0 months, 1 days, other years); -1 for days. */
	private static int months(String period, String unit) {
		int n;
		try {
			n = Integer.parseInt(period.trim());
		} catch (RuntimeException e) {
			throw new Params.BadRequest("项目期限格式不正确");
		}
		if ("1".equals(unit)) {
			return -1;
		}
		return unit == null || unit.isEmpty() || "0".equals(unit) ? n : n * 12;
	}

	/** The words under the repayment method on the detail screen. */
	private static String description(int method) {
		switch (method) {
		case RepaymentMethod.EQUAL_INSTALMENTS:
			return "每月等额偿还本息";
		case RepaymentMethod.MONTHLY_INTEREST:
			return "每月付息，到期还本";
		case RepaymentMethod.ONE_OFF:
			return "到期一次性偿还本息";
		default:
			return "每月等额偿还本金，利息逐月递减";
		}
	}
}
