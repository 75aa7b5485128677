// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.CreditItem;
import com.rennevel.server.Store.RepaymentMethod;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/** The calculators of the toolkit screen, and the list of repayment methods they offer. */
final class ToolsHandler {

	private static final int MAX_MONTHS = 600;
	private static final int MAX_DAYS = 3650;
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final Store store;

	ToolsHandler(Store store) {
		this.store = store;
	}

	/** 124, credit calculator: the items with their scores and the yuan per point (the same for every user). */
	JSONObject creditItems(Params p) {
		JSONArray list = new JSONArray();
		for (CreditItem item : store.creditItems) {
			JSONObject row = new JSONObject(true);
			row.put("name", item.name);
			row.put("creditScore", item.creditScore);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		reply.put("amountKey", store.creditAmountKey);
		return reply;
	}

	/** 163: the repayment methods. */
	JSONObject repaymentMethods(Params p) {
		JSONArray list = new JSONArray();
		for (RepaymentMethod method : store.repaymentMethods) {
			JSONObject row = new JSONObject(true);
			row.put("id", method.id);
			row.put("name", method.name);
			row.put("isUse", method.isUse);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("repayments", list);
		return reply;
	}

	/**
	 * 9, repayment calculator: borrowSum, yearRate (percent), borrowTime (months, or days when
	 * isDay = 1), repayWay (method id) → monRate (percent a month), monPay (the first period's
	 * payment), allPay and the schedule rows.
	 */
	JSONObject repaymentSchedule(Params p) {
		BigDecimal sum = positive(p.decimal("borrowSum", "借款金额"), "借款金额");
		BigDecimal yearRate = notNegative(p.decimal("yearRate", "年利率"), "年利率");
		boolean inDays = "1".equals(p.optional("isDay"));
		int term = term(p.integer("borrowTime", "借款期限"), inDays, "借款期限");
		RepaymentMethod method = method(p.integer("repayWay", "还款方式"));

		Schedule schedule = Schedule.of(method.id, sum, yearRate, term, inDays);
		JSONArray list = new JSONArray();
		for (Schedule.Row row : schedule.rows) {
			JSONObject item = new JSONObject(true);
			item.put("period", String.valueOf(row.period));
			item.put("monPay", row.payment);
			item.put("stillPay", row.stillPay);
			item.put("monPayAmount", row.principal.toPlainString());
			item.put("monPayInterest", row.interest.toPlainString());
			list.add(item);
		}
		JSONObject reply = Reply.ok();
		reply.put("monRate", yearRate.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP).toPlainString());
		reply.put("monPay", schedule.rows.get(0).payment.toPlainString());
		reply.put("allPay", schedule.total.toPlainString());
		reply.put("list", list);
		return reply;
	}

	/** 139, net-value limit: what can be borrowed is balance + receivable − payable, never below 0. */
	JSONObject netValueLimit(Params p) {
		BigDecimal balance = notNegative(p.decimal("balance", "账户余额"), "账户余额");
		BigDecimal receive = notNegative(p.decimal("receive", "待收金额"), "待收金额");
		BigDecimal pay = notNegative(p.decimal("pay", "待还金额"), "待还金额");
		BigDecimal amount = balance.add(receive).subtract(pay).max(BigDecimal.ZERO);
		JSONObject reply = Reply.ok();
		reply.put("amount", Reply.moneyText(amount));
		return reply;
	}

	/**
	 * 22, investment return: amount, apr (percent), deadline (months, or days when loadType = 1),
	 * repayType (method id), bonus (yuan) or awardScale (a fraction of the amount) → the interest
	 * of the schedule, the award, the management fee on the interest, monPay (the first period's
	 * payment), sum (what comes back, fee deducted) and earning (the net yearly return, percent).
	 */
	JSONObject investmentReturn(Params p) {
		BigDecimal amount = Reply.money(positive(p.decimal("amount", "投资金额"), "投资金额"));
		BigDecimal apr = notNegative(p.decimal("apr", "年利率"), "年利率");
		boolean inDays = false;
		if (p.has("loadType")) {
			int loadType = p.integer("loadType", "期限单位");
			if (loadType != 1 && loadType != 2) {
				throw new Params.BadRequest("期限单位不正确");
			}
			inDays = loadType == 1;
		}
		int term = term(p.integer("deadline", "投资期限"), inDays, "投资期限");
		RepaymentMethod method = method(p.integer("repayType", "还款方式"));

		BigDecimal award = BigDecimal.ZERO;
		if (p.has("bonus")) {
			award = notNegative(p.decimal("bonus", "奖励"), "奖励");
		} else if (p.has("awardScale")) {
			award = amount.multiply(notNegative(p.decimal("awardScale", "奖励比例"), "奖励比例"));
		}
		award = Reply.money(award);

		Schedule schedule = Schedule.of(method.id, amount, apr, term, inDays);
		BigDecimal interest = schedule.interest;
		BigDecimal serviceFee = Reply.money(interest.multiply(store.serviceFeeRate));
		BigDecimal gain = interest.add(award).subtract(serviceFee);
		BigDecimal years = new BigDecimal(term).divide(new BigDecimal(inDays ? Schedule.DAYS_PER_YEAR : 12),
				MathContext.DECIMAL128);
		BigDecimal earning = gain.multiply(HUNDRED).divide(amount.multiply(years), 2, RoundingMode.HALF_UP);

		JSONObject reply = Reply.ok();
		reply.put("amount", amount);
		reply.put("earning", earning);
		reply.put("interest", interest);
		reply.put("award", award);
		reply.put("monPay", schedule.rows.get(0).payment);
		reply.put("sum", amount.add(gain));
		reply.put("serviceFee", serviceFee);
		return reply;
	}

	private RepaymentMethod method(int id) {
		RepaymentMethod method = store.repaymentMethod(id);
		if (method == null) {
			throw new Params.BadRequest("还款方式不存在");
		}
		return method;
	}

	private static int term(int term, boolean inDays, String label) {
		if (term <= 0) {
			throw new Params.BadRequest(label + "必须大于0");
		}
		if (term > (inDays ? MAX_DAYS : MAX_MONTHS)) {
			throw new Params.BadRequest(label + "过长");
		}
		return term;
	}

	private static BigDecimal positive(BigDecimal value, String label) {
		if (value.signum() <= 0) {
			throw new Params.BadRequest(label + "必须大于0");
		}
		return value;
	}

	private static BigDecimal notNegative(BigDecimal value, String label) {
		if (value.signum() < 0) {
			throw new Params.BadRequest(label + "不能为负数");
		}
		return value;
	}
}
