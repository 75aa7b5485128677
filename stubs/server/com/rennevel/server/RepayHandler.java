// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.BankCard;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Member;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The repay tab and the user's money: the bills of paid-out cash loans and their repayment, the
 * funds records, the balances and the bank cards.
 *
 * Repaying a bill settles it together with every earlier unpaid instalment of its loan, as
 * instalments are repaid in order; an overdue instalment adds a fine per day overdue.
 */
final class RepayHandler {

	/** The codes the app tests: -999 sends the user to recharge, -31 has no custody account. */
	static final int NOT_ENOUGH_BALANCE = -999;
	static final int NO_ACCOUNT = -31;

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int PAGE_SIZE = 20;

	private final Store store;

	RepayHandler(Store store) {
		this.store = store;
	}

	/** An unpaid instalment with the loan it belongs to. */
	private static final class Bill {
		final Loan loan;
		final Instalment instalment;

		Bill(Loan loan, Instalment instalment) {
			this.loan = loan;
			this.instalment = instalment;
		}
	}

	/** 204 {type=0 (the cash loans), id}: what the user still owes on them, "0" when nothing. */
	JSONObject owed(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		BigDecimal owed = BigDecimal.ZERO;
		for (Bill bill : unpaid(member)) {
			owed = owed.add(due(bill.instalment, now));
		}
		JSONObject reply = Reply.ok();
		reply.put("amount", owed.signum() == 0 ? "0" : Reply.moneyText(owed));
		return reply;
	}

	/**
	 * 87 {id, isOverType, payType, keyType, key, currPage[, pageSize][, billId]}: the user's bills by due
	 * date (only those of billId's loan when sent), paged as page.page[] (totalNum, sign, is_overdue, status
	 * -1 due, -2 overdue, 0 paid). payType 1 (early repayment) or 2 (overdue repayment) keeps the unpaid
	 * ones, 0 every one; isOverType 1 keeps those not yet due, 2 the overdue ones, 0 both; a key keeps
	 * the loans whose title or number holds it.
	 */
	JSONObject bills(Params p) {
		Member member = p.member(store);
		int payType = p.has("payType") ? p.integer("payType", "还款类型") : 0;
		int overType = p.has("isOverType") ? p.integer("isOverType", "逾期类型") : 0;
		String key = p.has("key") ? p.text("key", "关键字") : null;
		long now = System.currentTimeMillis();
		List<Bill> bills = new ArrayList<Bill>();
		for (Loan loan : store.loans) {
			if (!loan.memberId.equals(member.id) || loan.state != Loan.PAID_OUT
					|| key != null && !title(loan).contains(key) && !loan.id.contains(key)) {
				continue;
			}
			if (p.has("billId") && !hasInstalment(loan, p.optional("billId"))) {
				continue;
			}
			for (Instalment instalment : loan.instalments) {
				boolean overdue = !instalment.paid && instalment.dueTime < now;
				if ((payType != 0 && instalment.paid) || (overType == 1 && overdue) || (overType == 2 && !overdue)) {
					continue;
				}
				bills.add(new Bill(loan, instalment));
			}
		}
		sortByDue(bills);
		JSONArray rows = new JSONArray();
		for (Bill bill : bills) {
			Instalment instalment = bill.instalment;
			JSONObject row = new JSONObject(true);
			row.put("id", instalment.id);
			row.put("sign", instalment.id);
			row.put("title", title(bill.loan));
			row.put("is_overdue", !instalment.paid && instalment.dueTime < now ? "1" : "0");
			row.put("status", instalment.paid ? "0" : instalment.dueTime < now ? "-2" : "-1");
			row.put("bid_id", bill.loan.id);
			row.put("bid_no", bill.loan.id);
			row.put("period", instalment.period + "/" + bill.loan.instalments.size());
			row.put("repayment_time", time(instalment.dueTime));
			row.put("repayment_amount", Reply.moneyText(due(instalment, now)));
			row.put("repayment_corpus", Reply.moneyText(instalment.principal));
			row.put("day", daysLeft(instalment, now));
			rows.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("page", page(rows, p));
		return reply;
	}

	/**
	 * 205 {id, billId}: what repaying the bill settles: the total, the repayment method, the paying
	 * account and the instalments (list[]).
	 */
	JSONObject repayment(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		List<Bill> settled = settledBy(member, p.text("billId", "账单"));
		BigDecimal total = BigDecimal.ZERO;
		JSONArray list = new JSONArray();
		for (Bill bill : settled) {
			Instalment instalment = bill.instalment;
			BigDecimal fine = fine(instalment, now);
			total = total.add(due(instalment, now));
			JSONObject row = new JSONObject(true);
			row.put("id", instalment.id);
			row.put("period", instalment.period + "/" + bill.loan.instalments.size());
			row.put("repayment_time", time(instalment.dueTime));
			row.put("repayment_amount", Reply.moneyText(due(instalment, now)));
			row.put("repayment_corpus", Reply.moneyText(instalment.principal));
			row.put("repayment_interest", Reply.moneyText(instalment.interest));
			row.put("overdue_fine", Reply.moneyText(fine));
			row.put("status", instalment.dueTime < now ? "已逾期" : "待还款");
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("repaymentAmountSum", Reply.moneyText(total));
		reply.put("repaymentType", store.repaymentMethod(settled.get(0).loan.method()).name);
		reply.put("bank", payingAccount(member));
		reply.put("list", list);
		return reply;
	}

	/**
	 * 208 {id, billId}: repays the bill (and the earlier unpaid instalments of its loan) from the
	 * user's balance; -999 when the balance is short.
	 */
	JSONObject repay(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		List<Bill> settled = settledBy(member, p.text("billId", "账单"));
		BigDecimal total = BigDecimal.ZERO;
		for (Bill bill : settled) {
			total = total.add(due(bill.instalment, now));
		}
		if (member.balance.compareTo(total) < 0) {
			return Reply.error(NOT_ENOUGH_BALANCE, "账户余额不足，请先充值");
		}
		StringBuilder periods = new StringBuilder();
		for (Bill bill : settled) {
			bill.instalment.paid = true;
			bill.instalment.paidTime = now;
			periods.append(periods.length() == 0 ? "第" : "、").append(bill.instalment.period);
		}
		member.balance = member.balance.subtract(total);
		Loan loan = settled.get(0).loan;
		store.addFunds(member, FundsRecord.EXPENSE, "还款", title(loan) + periods + "期还款", total, now);
		JSONObject reply = Reply.ok();
		reply.put("msg", "还款成功，本次还款" + Reply.moneyText(total) + "元");
		return reply;
	}

	/**
	 * 97 {id, currPage[, type or purpose][, startTime, lastTime][, pageSize]}: the user's funds
	 * records, newest first, paged; type (purpose) 1-4 keeps that kind only (purpose 6 income and
	 * 7 expense as DealRecordActivity's tabs send them), 0 or none all; the
	 * dates (yyyy-MM-dd) bound the days asked. The page is both list[] and page.page[] (with
	 * page.totalCount), as the screens read either.
	 */
	JSONObject funds(Params p) {
		Member member = p.member(store);
		int type = p.has("type") ? p.integer("type", "类型") : p.has("purpose") ? p.integer("purpose", "类型") : 0;
		type = type == 6 || type == 7 ? type - 5 : type;
		long from = p.has("startTime") ? day(p.text("startTime", "开始时间")) : Long.MIN_VALUE;
		long to = p.has("lastTime") ? day(p.text("lastTime", "结束时间")) + DAY : Long.MAX_VALUE;
		List<FundsRecord> records = new ArrayList<FundsRecord>();
		for (FundsRecord record : store.fundsRecords) {
			if (record.memberId.equals(member.id) && (type == 0 || record.type == type) && record.time >= from
					&& record.time < to) {
				records.add(record);
			}
		}
		Collections.reverse(records);
		JSONArray rows = new JSONArray();
		for (FundsRecord record : records) {
			JSONObject row = new JSONObject(true);
			row.put("id", record.id);
			row.put("name", record.name);
			row.put("type", record.type);
			boolean in = record.type == FundsRecord.INCOME || record.type == FundsRecord.UNFROZEN;
			row.put("operation", in ? "1" : "2");
			row.put("summary", record.summary);
			row.put("amount", Reply.moneyText(record.amount));
			row.put("time", time(record.time));
			row.put("balance", Reply.moneyText(record.balanceAfter));
			row.put("user_balance", Reply.moneyText(record.balanceAfter));
			row.put("recieve_amount", "0.00");
			row.put("freeze", "0.00");
			rows.add(row);
		}
		JSONObject page = page(rows, p);
		JSONObject reply = Reply.ok();
		// A copy: fastjson would write the same rows a second time as "$ref" references.
		reply.put("list", JSONArray.parseArray(page.getJSONArray("page").toJSONString()));
		reply.put("page", page);
		return reply;
	}

	/**
	 * 195 {id}: the user's balances: what is frozen (Store.frozen, as 175), the principal and interest
	 * the user's investments still bring in and the interest they brought in (Store.returns); the
	 * total is the balance with the frozen and to-collect amounts. The penalty is the fines on the
	 * user's overdue instalments.
	 */
	JSONObject balances(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		BigDecimal penalty = BigDecimal.ZERO;
		for (Bill bill : unpaid(member)) {
			penalty = penalty.add(fine(bill.instalment, now));
		}
		BigDecimal frozen = store.frozen(member);
		Store.Returns returns = store.returns(member, now);
		BigDecimal none = BigDecimal.ZERO;
		JSONObject reply = Reply.ok();
		reply.put("balance", Reply.money(member.balance));
		reply.put("balanceSum", Reply.money(member.balance.add(frozen).add(returns.toCollect)));
		reply.put("canWithdrawals", Reply.money(member.balance));
		reply.put("noCanWithdrawals", Reply.money(none));
		reply.put("freeze", Reply.money(frozen));
		reply.put("withdrawalsFreeze", Reply.money(none));
		reply.put("collectTotal", Reply.money(returns.toCollect));
		reply.put("collectInterest", Reply.money(returns.toCollectInterest));
		reply.put("receivedInterest", Reply.money(returns.receivedInterest));
		reply.put("managementFee", Reply.money(none));
		reply.put("rewardAmount", Reply.money(none));
		reply.put("bondSpreads", Reply.money(none));
		reply.put("penalty", Reply.money(penalty));
		return reply;
	}

	/**
	 * 98 {id}: the user's bank cards (userBanks[]), under the custody account's names and the
	 * older screens' ones; -31 when none is bound, as cards are bound when the account is opened.
	 */
	JSONObject bankCards(Params p) {
		Member member = p.member(store);
		JSONArray cards = new JSONArray();
		for (BankCard card : store.bankCards) {
			if (!card.memberId.equals(member.id)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", card.id);
			row.put("bank_nm", card.bankName);
			row.put("capAcntNo", card.account);
			row.put("cust_nm", card.accountName);
			row.put("bankName", card.bankName);
			row.put("account", card.account);
			row.put("accountName", card.accountName);
			row.put("province", card.province);
			row.put("city", card.city);
			row.put("branchBankName", card.branchBankName);
			cards.add(row);
		}
		if (cards.isEmpty()) {
			return Reply.error(NO_ACCOUNT, "您还未开通存管账户并绑定银行卡");
		}
		JSONObject reply = Reply.ok();
		reply.put("userBanks", cards);
		return reply;
	}

	private static long day(String text) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new Params.BadRequest("时间格式不正确");
		}
	}

	private static boolean hasInstalment(Loan loan, String billId) {
		for (Instalment instalment : loan.instalments) {
			if (instalment.id.equals(billId)) {
				return true;
			}
		}
		return false;
	}

	/** The member's unpaid instalments of paid-out loans, by due date. */
	private List<Bill> unpaid(Member member) {
		List<Bill> bills = new ArrayList<Bill>();
		for (Loan loan : store.loans) {
			if (loan.memberId.equals(member.id) && loan.state == Loan.PAID_OUT) {
				for (Instalment instalment : loan.instalments) {
					if (!instalment.paid) {
						bills.add(new Bill(loan, instalment));
					}
				}
			}
		}
		sortByDue(bills);
		return bills;
	}

	/** The member's unpaid instalment billId names, with the unpaid ones of its loan before it. */
	private List<Bill> settledBy(Member member, String billId) {
		for (Loan loan : store.loans) {
			if (!loan.memberId.equals(member.id) || loan.state != Loan.PAID_OUT) {
				continue;
			}
			for (Instalment instalment : loan.instalments) {
				if (!instalment.id.equals(billId)) {
					continue;
				}
				if (instalment.paid) {
					throw new Params.BadRequest("该账单已还清");
				}
				List<Bill> settled = new ArrayList<Bill>();
				for (Instalment earlier : loan.instalments) {
					if (!earlier.paid && earlier.period <= instalment.period) {
						settled.add(new Bill(loan, earlier));
					}
				}
				return settled;
			}
		}
		throw new Params.BadRequest("账单不存在");
	}

	private static void sortByDue(List<Bill> bills) {
		Collections.sort(bills, new Comparator<Bill>() {
			@Override
			public int compare(Bill a, Bill b) {
				return Long.compare(a.instalment.dueTime, b.instalment.dueTime);
			}
		});
	}

	/** What the instalment costs at now: principal, interest and any overdue fine. */
	private BigDecimal due(Instalment instalment, long now) {
		return instalment.principal.add(instalment.interest).add(fine(instalment, now));
	}

	/** The fine: the instalment × the daily fine rate × the days (begun) it is overdue. */
	private BigDecimal fine(Instalment instalment, long now) {
		if (instalment.paid || instalment.dueTime >= now) {
			return BigDecimal.ZERO;
		}
		long days = (now - instalment.dueTime + DAY - 1) / DAY;
		return Reply.money(instalment.principal.add(instalment.interest).multiply(store.overdueFineRate)
				.multiply(new BigDecimal(days)));
	}

	/** Whole days until the due time, or minus the days (begun) it is overdue. */
	private static int daysLeft(Instalment instalment, long now) {
		if (instalment.dueTime >= now) {
			return (int) ((instalment.dueTime - now) / DAY);
		}
		return (int) -((now - instalment.dueTime + DAY - 1) / DAY);
	}

	private static String title(Loan loan) {
		return loan.purpose + "借款";
	}

	/** The member's first bank card as "招商银行(尾号1234)", or the balance when none is bound. */
	private String payingAccount(Member member) {
		for (BankCard card : store.bankCards) {
			if (card.memberId.equals(member.id)) {
				return card.bankName + "(尾号" + card.account.substring(card.account.length() - 4) + ")";
			}
		}
		return "账户余额";
	}

	/** Rows currPage (from 1) of pageSize (20 unless sent), with the paging figures. */
	private static JSONObject page(JSONArray rows, Params p) {
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int pageSize = p.has("pageSize") ? p.integer("pageSize", "每页条数") : PAGE_SIZE;
		if (currPage < 1 || pageSize < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		JSONArray part = new JSONArray();
		for (int i = (currPage - 1) * pageSize; i < rows.size() && i < currPage * pageSize; i++) {
			part.add(rows.get(i));
		}
		JSONObject page = new JSONObject(true);
		page.put("page", part);
		page.put("totalCount", rows.size());
		page.put("currPage", currPage);
		page.put("pageSize", pageSize);
		page.put("totalPageNum", (rows.size() + pageSize - 1) / pageSize);
		return page;
	}

	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}
}
