// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.Bid;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Investment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.RepaymentMethod;
import com.rennevel.server.Store.Welfare;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A bid's detail screen: the bid (11), who invested in it (12), investing (16), the coupons that fit
 * it (179), the expected interest (180) and the "invest and get back" reward (202).
 *
 * An investment must be open (the bid raising), reach the bid's minimum unless less than that is
 * left, stay within what is left and within the investor's balance; a red packet or a finance
 * coupon pays its value of the amount, a rate coupon only marks itself used. Reaching the bid's
 * amount makes it full.
 */
final class InvestHandler {

	/** Not enough balance for the investment. */
	static final int NOT_ENOUGH_BALANCE = -999;

	/** Rows of a page of investors when the app sends no pageSize (it takes fewer than 18 as the last page). */
	private static final int RECORD_PAGE_SIZE = 18;

	private final Store store;

	InvestHandler(Store store) {
		this.store = store;
	}

	/**
	 * 11 {borrowId, userId}: the bid as its detail screen reads it: figures, progress, status,
	 * repayment, term, its introduction texts, audit images ("list"), and when it has them the
	 * borrower's and the car's data ("isData"); userPayPassword tells whether userId has a trade
	 * password.
	 */
	JSONObject detail(Params p) {
		Bid bid = bid(p);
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

		JSONArray list = new JSONArray();
		JSONArray paths = new JSONArray();
		for (Map.Entry<String, String> image : bid.auditImages.entrySet()) {
			JSONObject row = new JSONObject(true);
			row.put("AuditSubjectName", image.getKey());
			row.put("imgpath", image.getValue());
			list.add(row);
			paths.add(image.getValue());
		}
		reply.put("list", list);

		reply.put("isData", bid.project != null);
		if (bid.project != null) {
			reply.putAll(bid.project);
			reply.put("dataAuditImgList", paths);
			int loans = 0;
			int repaid = 0;
			int overdue = 0;
			long now = System.currentTimeMillis();
			for (Loan loan : store.loans) {
				if (!loan.memberId.equals(bid.borrowerId) || loan.paidOutTime == 0) {
					continue;
				}
				loans++;
				for (Instalment instalment : loan.instalments) {
					if (instalment.paid && instalment.paidTime <= instalment.dueTime) {
						repaid++;
					} else if (instalment.paid || instalment.dueTime < now) {
						overdue++;
					}
				}
			}
			reply.put("borrowSuccessNum", loans);
			reply.put("repaymentNormalNum", repaid);
			reply.put("overdueFrequency", overdue);
		}
		return reply;
	}

	/**
	 * 12 {borrowId, currPage[, pageSize]}: the bid's investments, newest first: the investor's
	 * name, the amount and the red packet in it, the client, the time; is_crown marks the largest.
	 */
	JSONObject records(Params p) {
		Bid bid = bid(p);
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
			row.put("invest_amount", Reply.moneyText(investment.amount));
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
	 * the balance the rest; a rate coupon (aprVouchersId) is only used up.
	 */
	JSONObject invest(Params p) {
		Member member = store.members.get(p.optional("userId"));
		if (member == null) {
			throw new Params.LoginExpired();
		}
		Bid bid = bid(p);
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
	 * 179 {id, periodUnit, period}: the user's usable coupons that fit a bid of that term: red
	 * packets (redbagList), rate coupons (avList) and finance coupons (fvList).
	 */
	JSONObject coupons(Params p) {
		Member member = p.member(store);
		int months = months(p.optional("period"), p.optional("periodUnit"));
		long now = System.currentTimeMillis();
		JSONArray redbags = new JSONArray();
		JSONArray rates = new JSONArray();
		JSONArray finances = new JSONArray();
		for (Welfare welfare : store.welfares) {
			if (!welfare.memberId.equals(member.id) || !Welfare.USABLE.equals(welfare.status(now))
					|| !fits(welfare, months)) {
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

	private Bid bid(Params p) {
		Bid bid = store.bid(p.text("borrowId", "标的编号"));
		if (bid == null) {
			throw new Params.BadRequest("该标不存在");
		}
		return bid;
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
