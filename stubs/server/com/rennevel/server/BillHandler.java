// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.BankCard;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.Withdrawal;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * The older account screens' bills and money: a borrowing bill's detail and its repayment with
 * the trade password, the capital overview, and withdrawing to a bound bank card with its records.
 *
 * A withdrawal takes its amount off the balance at once and waits for audit (status 0).
 */
final class BillHandler {

	private static final int PAGE_SIZE = 10;

	private final Store store;
	private final RepayHandler repay;

	BillHandler(Store store) {
		this.store = store;
		this.repay = new RepayHandler(store);
	}

	/**
	 * 88 {id, billId}: one instalment of the user's cash loan as a bill (billDetail), with the
	 * platform's name and hotline.
	 */
	JSONObject borrowBill(Params p) {
		Member member = p.member(store);
		String billId = p.text("billId", "账单");
		for (Loan loan : store.loans) {
			if (!loan.memberId.equals(member.id) || loan.state != Loan.PAID_OUT) {
				continue;
			}
			for (Instalment instalment : loan.instalments) {
				if (instalment.id.equals(billId)) {
					return bill(member, loan, instalment);
				}
			}
		}
		throw new Params.BadRequest("账单不存在");
	}

	private JSONObject bill(Member member, Loan loan, Instalment instalment) {
		BigDecimal due = instalment.principal.add(instalment.interest);
		BigDecimal all = BigDecimal.ZERO;
		int paid = 0;
		for (Instalment each : loan.instalments) {
			all = all.add(each.principal).add(each.interest);
			paid += each.paid ? 1 : 0;
		}
		JSONObject detail = new JSONObject(true);
		detail.put("bid_title", loan.purpose + "借款");
		detail.put("user_name", member.name);
		detail.put("repayment_time", time(instalment.dueTime));
		detail.put("current_pay_amount", Reply.money(due));
		detail.put("repayment_type", store.repaymentMethod(loan.method()).name);
		detail.put("user_amount", Reply.money(member.balance));
		detail.put("user_balance", Reply.money(member.balance));
		detail.put("produce_bill_time", time(loan.paidOutTime));
		detail.put("bill_number", "ZD" + loan.id + "-" + instalment.period);
		detail.put("loan_amount", Reply.money(loan.amount));
		detail.put("loan_principal_interest", Reply.money(all));
		detail.put("loan_periods", loan.instalments.size());
		detail.put("current_period", instalment.period);
		detail.put("apr", store.loanYearRate.stripTrailingZeros().toPlainString());
		detail.put("has_payed_periods", paid);
		detail.put("status", instalment.paid ? 0 : instalment.dueTime < System.currentTimeMillis() ? -2 : -1);
		JSONObject reply = Reply.ok();
		reply.put("billDetail", detail);
		reply.put("platformName", store.platformName);
		reply.put("hotline", store.customerPhone);
		return reply;
	}

	/**
	 * 89 {id, billId, payAmount, dealPwd}: repays the bill with the trade password; payAmount must
	 * be what the bill shows. The repayment itself is 208's (with the earlier unpaid instalments).
	 */
	JSONObject repayBill(Params p) {
		Member member = p.member(store);
		checkTradePassword(member, p, "dealPwd");
		JSONObject bill = borrowBill(p).getJSONObject("billDetail");
		if (bill.getBigDecimal("current_pay_amount").compareTo(p.decimal("payAmount", "还款金额")) != 0) {
			throw new Params.BadRequest("还款金额与账单不符");
		}
		JSONObject reply = repay.repay(p);
		if (reply.getIntValue("error") == Reply.OK) {
			reply.put("msg", "还款成功");
		}
		return reply;
	}

	/**
	 * 164 {id}: the capital overview: the balance, what is frozen (Store.frozen), what the user's investments
	 * still bring back and the interest they brought (Store.returns), what the loans still owe.
	 */
	JSONObject capital(Params p) {
		Member member = p.member(store);
		BigDecimal frozen = store.frozen(member);
		BigDecimal owed = BigDecimal.ZERO;
		for (Loan loan : store.loans) {
			if (loan.memberId.equals(member.id) && loan.state == Loan.PAID_OUT) {
				for (Instalment instalment : loan.instalments) {
					owed = instalment.paid ? owed : owed.add(instalment.principal).add(instalment.interest);
				}
			}
		}
		Store.Returns returns = store.returns(member, System.currentTimeMillis());
		JSONObject reply = Reply.ok();
		reply.put("balance", Reply.money(member.balance));
		reply.put("amount", Reply.money(member.balance.add(frozen)));
		reply.put("frozen_amount", Reply.money(frozen));
		reply.put("back_amount", Reply.money(returns.toCollect));
		reply.put("repay_amount", Reply.money(owed));
		reply.put("sum_income", Reply.money(returns.receivedInterest));
		return reply;
	}

	/**
	 * 145 {user_id}: what the withdraw screen needs: the balance, the most one can withdraw, the
	 * bound cards (bankList) and whether a trade password is set.
	 */
	JSONObject withdrawInfo(Params p) {
		Member member = member(p);
		JSONArray cards = new JSONArray();
		for (BankCard card : store.bankCards) {
			if (card.memberId.equals(member.id)) {
				JSONObject row = new JSONObject(true);
				row.put("id", card.id);
				row.put("bankName", card.bankName);
				row.put("account", card.account);
				row.put("accountName", card.accountName);
				cards.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("userBalance", Reply.money(member.balance));
		reply.put("balance", Reply.money(member.balance));
		reply.put("withdrawalAmount", Reply.money(member.balance));
		reply.put("bankList", cards);
		reply.put("payPasswordStatus", member.payPassword != null);
		return reply;
	}

	/**
	 * 144 {user_id, amount, payPassword, bankId, type 1}: a withdrawal to one of the user's cards;
	 * the amount leaves the balance at once and the withdrawal waits for audit.
	 */
	JSONObject withdraw(Params p) {
		Member member = member(p);
		BigDecimal amount = p.decimal("amount", "提现金额");
		checkTradePassword(member, p, "payPassword");
		BankCard card = null;
		for (BankCard each : store.bankCards) {
			if (each.memberId.equals(member.id) && String.valueOf(each.id).equals(p.optional("bankId"))) {
				card = each;
			}
		}
		if (card == null) {
			throw new Params.BadRequest("请选择银行卡");
		}
		if (amount.signum() <= 0) {
			throw new Params.BadRequest("提现金额须大于0");
		}
		if (amount.compareTo(member.balance) > 0) {
			throw new Params.BadRequest("提现金额不能超过可用余额" + Reply.moneyText(member.balance) + "元");
		}
		long now = System.currentTimeMillis();
		member.balance = member.balance.subtract(amount);
		store.withdrawals.add(new Withdrawal(store.withdrawals.size() + 1, member.id, card, Reply.money(amount), now));
		store.addFunds(member, FundsRecord.EXPENSE, "提现", "提现到" + card.bankName, amount, now);
		JSONObject reply = Reply.ok();
		reply.put("msg", "提现申请已提交");
		return reply;
	}

	/**
	 * 146 {user_id, currPage, type, beginTime, endTime}: the user's withdrawals, newest first, as
	 * records.page[] with records.totalCount; type 1-4 keeps status -1, 0, 1, 2 only, the times
	 * (yyyy-MM-dd) bound the day asked.
	 */
	JSONObject withdrawals(Params p) {
		Member member = member(p);
		int type = p.has("type") ? p.integer("type", "类型") : 0;
		long begin = p.has("beginTime") ? day(p.text("beginTime", "开始时间")) : Long.MIN_VALUE;
		long end = p.has("endTime") ? day(p.text("endTime", "结束时间")) + 24L * 60 * 60 * 1000 : Long.MAX_VALUE;
		JSONArray rows = new JSONArray();
		for (int i = store.withdrawals.size() - 1; i >= 0; i--) {
			Withdrawal w = store.withdrawals.get(i);
			if (!w.memberId.equals(member.id) || type != 0 && w.status != type - 2 || w.time < begin || w.time >= end) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", w.id);
			row.put("status", w.status);
			row.put("amount", Reply.money(w.amount));
			row.put("bank_name", w.card.bankName);
			row.put("account", w.card.account);
			row.put("time", time(w.time));
			rows.add(row);
		}
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		JSONArray page = new JSONArray();
		for (int i = (currPage - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < currPage * PAGE_SIZE; i++) {
			page.add(rows.get(i));
		}
		JSONObject records = new JSONObject(true);
		records.put("totalCount", rows.size());
		records.put("page", page);
		JSONObject reply = Reply.ok();
		reply.put("records", records);
		return reply;
	}

	/** The user the withdraw screens name by user_id. */
	private Member member(Params p) {
		Member member = store.members.get(p.optional("user_id"));
		if (member == null) {
			throw new Params.LoginExpired();
		}
		return member;
	}

	private static void checkTradePassword(Member member, Params p, String name) {
		if (member.payPassword == null) {
			throw new Params.BadRequest("您还没有设置交易密码");
		}
		if (!member.payPassword.equals(p.password(name, "交易密码"))) {
			throw new Params.BadRequest("交易密码错误");
		}
	}

	private static long day(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new Params.BadRequest("时间格式不正确");
		}
	}

	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}
}
