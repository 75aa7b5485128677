// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.engine.ServerConfig;
import com.rennevel.server.Store.Attention;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.DebtCollect;
import com.rennevel.server.Store.DebtOffer;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Investment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.LoanProduct;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.PlanInvestment;
import com.rennevel.server.Store.RepaymentMethod;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The debt-transfer market (list, detail, auction, offers), following users and collecting
 * transfers, borrowers' records, and the user's investments with the instalments they pay back.
 *
 * An offer must reach the base price, stay within the principal and beat the highest offer; it
 * freezes its amount of the bidder's balance and releases the offer it beats. Users and transfers
 * are named to the app by opaque signs (sign()), as the platform does.
 */
final class TransferHandler {

	/** The code the app tests to send the user to recharge. */
	static final int NOT_ENOUGH_BALANCE = -999;

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int PAGE_SIZE = 10;

	private final Store store;

	TransferHandler(Store store) {
		this.store = store;
	}

	/**
	 * 30 {apr, debtAmount, loanType, keywords, currPage[, pageSize], orderType 0}: the transfers on
	 * the market, newest first. apr and debtAmount are the filter's choice (1-3, 0 for any): a
	 * rate under 10 %, 10-15 %, over 15 %; a principal under 10 000, 10 000-50 000, over 50 000
	 * yuan. loanType is a loan product's id ("" for any); keywords match the title or number.
	 */
	JSONObject list(Params p) {
		int aprChoice = p.has("apr") ? p.integer("apr", "年利率") : 0;
		int amountChoice = p.has("debtAmount") ? p.integer("debtAmount", "债权金额") : 0;
		String product = p.has("loanType") ? p.text("loanType", "借款类型") : null;
		String keywords = p.has("keywords") ? p.text("keywords", "关键字") : null;
		long now = System.currentTimeMillis();
		List<DebtTransfer> found = new ArrayList<DebtTransfer>();
		for (DebtTransfer debt : store.debtTransfers) {
			if (debt.status(now) < 0 || "1".equals(debt.type) || !inRange(debt.apr, aprChoice, 10, 15)
					|| !inRange(debt.principal, amountChoice, 10000, 50000)
					|| product != null && !product.equals(debt.productId)
					|| keywords != null && !debt.title.contains(keywords) && !debt.debtNo.contains(keywords)) {
				continue;
			}
			found.add(debt);
		}
		Collections.sort(found, new Comparator<DebtTransfer>() {
			@Override
			public int compare(DebtTransfer a, DebtTransfer b) {
				return Long.compare(b.issueTime, a.issueTime);
			}
		});
		JSONArray rows = new JSONArray();
		for (DebtTransfer debt : found) {
			JSONObject row = new JSONObject(true);
			DebtOffer highest = debt.highest();
			row.put("id", debt.id);
			row.put("title", debt.title);
			row.put("debt_amount", Reply.money(debt.principal));
			row.put("transfer_price", Reply.money(debt.basePrice));
			row.put("max_price", highest == null ? BigDecimal.ZERO : highest.price);
			row.put("join_times", debt.offers.size());
			row.put("transfer_reason", debt.reason);
			row.put("is_quality_debt", debt.quality);
			row.put("rest_time", Math.max(0, debt.endTime - now));
			row.put("status", debt.status(now));
			row.put("issue_time", debt.issueTime);
			row.put("end_time", time(debt.endTime));
			row.put("time", time(debt.issueTime));
			row.put("apr", debt.apr);
			row.put("repayment_time", time(debt.repaymentTime));
			rows.add(row);
		}
		return page(rows, p);
	}

	/** Whether value lies in the choice's range: 1 under low, 2 from low to high, 3 over high, 0 anything. */
	private static boolean inRange(BigDecimal value, int choice, int low, int high) {
		switch (choice) {
		case 1:
			return value.compareTo(new BigDecimal(low)) < 0;
		case 2:
			return value.compareTo(new BigDecimal(low)) >= 0 && value.compareTo(new BigDecimal(high)) <= 0;
		case 3:
			return value.compareTo(new BigDecimal(high)) > 0;
		default:
			return true;
		}
	}

	/**
	 * 31 {id, userId}: a transfer's detail with its borrower's record and audit subjects (list);
	 * attentionId and attentionDebtId say whether userId follows the seller and collected it;
	 * isDealPassword whether userId has a trade password, which an offer (34) then needs.
	 */
	JSONObject detail(Params p) {
		DebtTransfer debt = debt(p.text("id", "债权"));
		String userId = p.optional("userId");
		long now = System.currentTimeMillis();
		Member seller = store.members.get(debt.sellerId);
		Member borrower = store.members.get(debt.borrowerId);
		DebtOffer highest = debt.highest();
		JSONObject reply = Reply.ok();
		reply.put("creditorid", String.valueOf(debt.id));
		reply.put("sign", sign("debt", String.valueOf(debt.id)));
		reply.put("debtNo", debt.debtNo);
		reply.put("creditorTitle", debt.title);
		reply.put("creditorReason", debt.reason);
		reply.put("creditorStatus", debt.status(now));
		reply.put("remainTime", dateTime(debt.endTime));
		reply.put("principal", Reply.money(debt.principal));
		reply.put("auctionBasePrice", Reply.money(debt.basePrice));
		reply.put("maxOfferPrice", highest == null ? BigDecimal.ZERO : highest.price);
		reply.put("amount", Reply.money(debt.loanAmount));
		reply.put("corpus", Reply.money(debt.invested));
		reply.put("apr", debt.apr);
		reply.put("receiveMoney", Reply.money(debt.receiveMoney));
		reply.put("hasReceiveMoney", Reply.money(debt.receivedMoney));
		reply.put("remainReceiveMoney", Reply.moneyText(debt.receiveMoney.subtract(debt.receivedMoney)));
		reply.put("receiveCorpus", Reply.money(debt.principal));
		reply.put("receiveTime", date(debt.repaymentTime));
		reply.put("bonusType", 0);
		reply.put("debtUserIdSign", sign("user", seller.id));
		reply.put("attentionId", attentionOf(userId, seller.id));
		reply.put("attentionDebtId", collectOf(userId, debt.id));
		reply.put("isCollect", collectOf(userId, debt.id).isEmpty() ? 0 : 1);
		reply.put("isDealPassword", store.members.containsKey(userId) && store.members.get(userId).payPassword != null);

		Loan loan = loan(debt.loanId);
		reply.put("borrowDetails", loan == null ? "" : "借款用途：" + loan.purpose + "，借款金额"
				+ Reply.moneyText(loan.amount) + "元，期限" + loan.months + "个月");
		Record record = new Record(store, borrower, now);
		reply.put("borrowerId", sign("user", borrower.id));
		reply.put("borrowername", borrower.name);
		reply.put("borrowerheadImg", borrower.headImg);
		reply.put("creditRating", "/images/credit/" + record.creditLevel() + ".png");
		reply.put("registrationTime", date(borrower.registerTime));
		reply.put("borrowSuccessNum", record.borrowSuccess);
		reply.put("borrowFailureNum", record.borrowFailure);
		reply.put("repaymentNormalNum", record.repayNormal);
		reply.put("repaymentOverdueNum", record.repayOverdue);
		reply.put("SuccessBorrowNum", String.valueOf(record.borrowSuccess));
		reply.put("NormalRepaymentNum", record.repayNormal);
		reply.put("OverdueRepamentNum", record.repayOverdue);
		reply.put("hasOverdue", record.overdueNow);
		reply.put("reimbursementAmount", Reply.moneyText(record.owing));
		reply.put("BorrowingAmount", Reply.money(record.borrowed));
		reply.put("FinancialBidNum", record.investCount);
		reply.put("paymentAmount", Reply.money(record.receivable));

		JSONArray subjects = auditSubjects(store, borrower, now);
		StringBuilder passed = new StringBuilder();
		for (int i = 0; i < subjects.size(); i++) {
			JSONObject subject = subjects.getJSONObject(i);
			if ("true".equals(subject.getString("isVisible"))) {
				passed.append(passed.length() == 0 ? "" : "、").append(subject.getString("AuditSubjectName"));
			}
		}
		reply.put("list", subjects);
		reply.put("CBOAuditDetails", passed.length() == 0 ? "借款人暂无通过审核的资料" : "已通过审核：" + passed);
		return reply;
	}

	/**
	 * The borrower's submitted audit materials as the details list them (31, 11): the name, the status at
	 * the time now (通过审核, 审核中 or 已过期), visible while valid, and the first file.
	 */
	static JSONArray auditSubjects(Store store, Member borrower, long now) {
		JSONArray subjects = new JSONArray();
		for (AuditMaterial material : store.auditMaterials) {
			int status = material.status(now);
			if (!material.memberId.equals(borrower.id) || status == AuditMaterial.NOT_SUBMITTED) {
				continue;
			}
			JSONObject subject = new JSONObject(true);
			subject.put("AuditSubjectName", material.item.name);
			subject.put("auditStatus", status == AuditMaterial.VALID ? "通过审核"
					: status == AuditMaterial.AUDITING ? "审核中" : "已过期");
			subject.put("isVisible", String.valueOf(status == AuditMaterial.VALID));
			subject.put("imgpath", material.files.isEmpty() ? "" : material.files.get(0));
			subjects.add(subject);
		}
		return subjects;
	}

	/**
	 * 33 {creditorId, id}: what the bid screen needs to make an offer on an open transfer: the
	 * user's balance and total (with what is frozen, as 175), the base price and as principal the
	 * highest offer allowed (34); whether the site asks for the trade password (isDealPassword, as
	 * 11/15 for investing) and whether the user has one (payPassword).
	 */
	JSONObject bidInfo(Params p) {
		Member member = p.member(store);
		DebtTransfer debt = openDebt(p.text("creditorId", "债权"), member);
		DebtOffer highest = debt.highest();
		JSONObject reply = Reply.ok();
		reply.put("creditorid", String.valueOf(debt.id));
		reply.put("title", debt.title);
		reply.put("availableBalance", Reply.money(member.balance));
		reply.put("auctionBasePrice", Reply.money(debt.basePrice));
		reply.put("principal", Reply.money(debt.receiveMoney.subtract(debt.receivedMoney)));
		reply.put("maxOfferPrice", highest == null ? BigDecimal.ZERO : highest.price);
		reply.put("Name", store.members.get(debt.sellerId).name); // AuctionActivity's seller, total and rank
		reply.put("accountAmount", Reply.money(member.balance.add(store.frozen(member))));
		reply.put("creditRating", "/images/credit/" + new Record(store, store.members.get(debt.borrowerId), System.currentTimeMillis()).creditLevel() + ".png");
		reply.put("isDealPassword", store.investNeedsDealPassword);
		reply.put("payPassword", member.payPassword != null);
		return reply;
	}

	/**
	 * 34 {creditorId, id, amount[, dealPwd]}: an offer. When the site asks for the trade password (33),
	 * a bidder without one is refused, as 16 does. From a bidder with a trade password, dealPwd
	 * must be it when the site asks for it (33) or when one is typed (31's form always asks; 33's
	 * form sends an empty one when the site does not ask). The offer must reach the base price, not
	 * exceed what is still to come (the most 43 lets the base price be) and beat the highest offer;
	 * the bidder's balance (with their own offer it replaces) must cover it, else -999. The amount is
	 * frozen and the beaten offer released.
	 */
	JSONObject bid(Params p) {
		Member member = p.member(store);
		DebtTransfer debt = openDebt(p.text("creditorId", "债权"), member);
		BigDecimal amount = p.decimal("amount", "竞拍金额");
		String dealPwd = p.has("dealPwd") ? p.password("dealPwd", "交易密码") : "";
		if (store.investNeedsDealPassword && member.payPassword == null) {
			return Reply.error(Reply.BAD_PARAMETER, "请先设置交易密码");
		}
		if (member.payPassword != null && (store.investNeedsDealPassword || !dealPwd.isEmpty())
				&& !member.payPassword.equals(dealPwd)) {
			return Reply.error(Reply.BAD_PARAMETER, "交易密码错误");
		}
		DebtOffer highest = debt.highest();
		if (amount.compareTo(debt.basePrice) < 0) {
			throw new Params.BadRequest("竞拍金额不能低于起拍价" + Reply.moneyText(debt.basePrice) + "元");
		}
		BigDecimal most = debt.receiveMoney.subtract(debt.receivedMoney);
		if (amount.compareTo(most) > 0) {
			throw new Params.BadRequest("竞拍金额不能高于待收本金" + Reply.moneyText(most) + "元");
		}
		if (highest != null && amount.compareTo(highest.price) <= 0) {
			throw new Params.BadRequest("竞拍金额须高于当前最高价" + Reply.moneyText(highest.price) + "元");
		}
		BigDecimal own = highest != null && highest.memberId.equals(member.id) ? highest.price : BigDecimal.ZERO;
		if (member.balance.add(own).compareTo(amount) < 0) {
			return Reply.error(NOT_ENOUGH_BALANCE, "可用余额不足，请先充值");
		}
		long now = System.currentTimeMillis();
		if (highest != null) {
			Member beaten = store.members.get(highest.memberId);
			beaten.balance = beaten.balance.add(highest.price);
			store.addFunds(beaten, FundsRecord.UNFROZEN, "竞拍解冻", "债权" + debt.debtNo + "出价被超过", highest.price,
					now);
		}
		member.balance = member.balance.subtract(amount);
		store.addFunds(member, FundsRecord.FROZEN, "竞拍冻结", "竞拍债权" + debt.debtNo, amount, now);
		debt.offers.add(new DebtOffer(member.id, Reply.money(amount), now));
		JSONObject reply = Reply.ok();
		reply.put("msg", "竞拍成功");
		reply.put("maxOfferPrice", Reply.money(amount));
		return reply;
	}

	/** 32 {creditorId, currPage[, pageSize]}: the offers on a transfer, the highest first. */
	JSONObject offers(Params p) {
		return offers(debt(p.text("creditorId", "债权")), p);
	}

	/** 52 {sign, currPage[, pageSize]}: the same, for the transfer with this sign. */
	JSONObject offersBySign(Params p) {
		String sign = p.text("sign", "债权");
		for (DebtTransfer debt : store.debtTransfers) {
			if (sign("debt", String.valueOf(debt.id)).equals(sign)) {
				return offers(debt, p);
			}
		}
		throw new Params.BadRequest("该债权不存在");
	}

	private JSONObject offers(DebtTransfer debt, Params p) {
		JSONArray rows = new JSONArray();
		for (int i = debt.offers.size() - 1; i >= 0; i--) {
			DebtOffer offer = debt.offers.get(i);
			JSONObject row = new JSONObject(true);
			row.put("name", masked(store.members.get(offer.memberId).name));
			row.put("offer_price", Reply.moneyText(offer.price));
			row.put("time", time(offer.time));
			rows.add(row);
		}
		return page(rows, p);
	}

	/** 73 {id, sign}: collects the transfer with this sign; attentionDebtId names the collect. */
	JSONObject collect(Params p) {
		Member member = p.member(store);
		String sign = p.text("sign", "债权");
		for (DebtTransfer debt : store.debtTransfers) {
			if (sign("debt", String.valueOf(debt.id)).equals(sign)) {
				String existing = collectOf(member.id, debt.id);
				JSONObject reply = Reply.ok();
				if (existing.isEmpty()) {
					DebtCollect collect = new DebtCollect(++store.lastCollectId, member.id, debt.id);
					store.debtCollects.add(collect);
					existing = String.valueOf(collect.id);
					reply.put("msg", "收藏成功");
				} else {
					reply.put("msg", "您已收藏过该债权");
				}
				reply.put("attentionDebtId", existing);
				return reply;
			}
		}
		throw new Params.BadRequest("该债权不存在");
	}

	/** 154 {userId, attentionDebtId}: removes one of the user's collects. */
	JSONObject uncollect(Params p) {
		Member member = memberOf(p.optional("userId"));
		String id = p.text("attentionDebtId", "收藏");
		for (Iterator<DebtCollect> it = store.debtCollects.iterator(); it.hasNext();) {
			DebtCollect collect = it.next();
			if (String.valueOf(collect.id).equals(id) && collect.memberId.equals(member.id)) {
				it.remove();
				JSONObject reply = Reply.ok();
				reply.put("msg", "已取消收藏");
				return reply;
			}
		}
		throw new Params.BadRequest("该收藏不存在");
	}

	/** 71 {id, debtUserIdSign or bidUserIdSign}: follows the user with that sign; attentionId names the follow. */
	JSONObject follow(Params p) {
		Member member = p.member(store);
		String sign = p.has("debtUserIdSign") ? p.text("debtUserIdSign", "用户") : p.text("bidUserIdSign", "用户");
		Member target = bySign(sign);
		if (target.id.equals(member.id)) {
			throw new Params.BadRequest("不能关注自己");
		}
		String existing = attentionOf(member.id, target.id);
		JSONObject reply = Reply.ok();
		if (existing.isEmpty()) {
			Attention attention = new Attention(++store.lastAttentionId, member.id, target.id);
			store.attentions.add(attention);
			existing = String.valueOf(attention.id);
			reply.put("msg", "关注成功");
		} else {
			reply.put("msg", "您已关注该用户");
		}
		reply.put("attentionId", existing);
		return reply;
	}

	/** 150 {attentionId}: ends that follow. */
	JSONObject unfollow(Params p) {
		String id = p.text("attentionId", "关注");
		for (Iterator<Attention> it = store.attentions.iterator(); it.hasNext();) {
			if (String.valueOf(it.next().id).equals(id)) {
				it.remove();
				JSONObject reply = Reply.ok();
				reply.put("msg", "已取消关注");
				return reply;
			}
		}
		throw new Params.BadRequest("该关注不存在");
	}

	/**
	 * 13 {id}: a borrower's public record, id being the user's sign (as 31 gives it) or id:
	 * name, headImg, creditLevel, registrationTime, loans and repayments, what they borrowed in
	 * all and still owe.
	 */
	JSONObject borrowerInfo(Params p) {
		String id = p.text("id", "借款人");
		Member borrower = store.members.containsKey(id) ? store.members.get(id) : bySign(id);
		Record record = new Record(store, borrower, System.currentTimeMillis());
		JSONObject reply = Reply.ok();
		reply.put("name", borrower.name);
		reply.put("headImg", borrower.headImg);
		reply.put("creditLevel", record.creditLevel());
		reply.put("registrationTime", date(borrower.registerTime));
		reply.put("borrowSuccessNum", record.borrowSuccess);
		reply.put("borrowFailureNum", record.borrowFailure);
		reply.put("repaymentNormalNum", record.repayNormal);
		reply.put("repaymentOverdueNum", record.repayOverdue);
		reply.put("borrowingAmount", Reply.moneyText(record.borrowed));
		reply.put("reimbursementAmount", Reply.moneyText(record.owing));
		return reply;
	}

	/** 162: the loan products (products[]: id, name), the transfer list's loan-type choices. */
	JSONObject products(Params p) {
		JSONArray products = new JSONArray();
		for (LoanProduct product : store.loanProducts) {
			JSONObject row = new JSONObject(true);
			row.put("id", product.id);
			row.put("name", product.name);
			products.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("products", products);
		return reply;
	}

	/**
	 * 196 {id, currPage, pageSize}: the user's investments in bids, newest first; correct_interest
	 * is the interest they earn in all, real_invest_expire_time when the last instalment is due.
	 */
	JSONObject investments(Params p) {
		Member member = p.member(store);
		JSONArray rows = new JSONArray();
		for (int i = store.investments.size() - 1; i >= 0; i--) {
			Investment investment = store.investments.get(i);
			if (!investment.memberId.equals(member.id)) {
				continue;
			}
			Schedule schedule = schedule(investment);
			JSONObject row = new JSONObject(true);
			row.put("bid_id", investment.bidId);
			row.put("bid_type", investment.bidType);
			row.put("is_news_bid", "1".equals(investment.bidType));
			row.put("title", investment.title);
			row.put("apr", investment.apr.toPlainString());
			row.put("amount", Reply.moneyText(investment.amount));
			row.put("period", String.valueOf(investment.months));
			row.put("period_unit", "0");
			row.put("bid_status", investment.bidStatus);
			row.put("correct_interest", Reply.moneyText(schedule.interest));
			if (Investment.REPAYING.equals(investment.bidStatus)) {
				row.put("real_invest_expire_time", time(dueTime(investment, investment.months)));
				row.put("repayment_time", time(nextDue(investment)));
				row.put("contract_viewpdf_url", ServerConfig.getServerRoot() + "/front/invest/viewContract?investId="
						+ investment.id);
			}
			rows.add(row);
		}
		return page(rows, p);
	}

	/** 193 {id, currPage, pageSize}: the user's plan investments, newest first. */
	JSONObject planInvestments(Params p) {
		Member member = p.member(store);
		JSONArray rows = new JSONArray();
		for (int i = store.planInvestments.size() - 1; i >= 0; i--) {
			PlanInvestment plan = store.planInvestments.get(i);
			if (!plan.memberId.equals(member.id)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("title", plan.title);
			row.put("amount", Reply.moneyText(plan.amount));
			row.put("redbagAmount", Reply.moneyText(plan.redbagAmount));
			row.put("status", plan.status);
			row.put("time", time(plan.time));
			rows.add(row);
		}
		return page(rows, p);
	}

	/**
	 * 35 {id, payType, isOverType, key, keyType, currPage[, pageSize][, billId]}: the instalments the user
	 * holds of investments, bought ones too (Store.holder), that pay back (收款明细). payType 1 keeps
	 * those still to come (soonest first), 2 those received (latest first), 0 all; a key keeps the
	 * bids whose title or number holds it; a billId (a sign "investment-period") keeps that bill's
	 * investment only. An instalment counts as received once its due time has passed.
	 */
	JSONObject collections(Params p) {
		Member member = p.member(store);
		int payType = p.has("payType") ? p.integer("payType", "收款类型") : 0;
		String key = p.has("key") ? p.text("key", "关键字") : null;
		long now = System.currentTimeMillis();
		List<JSONObject> received = new ArrayList<JSONObject>();
		List<JSONObject> pending = new ArrayList<JSONObject>();
		for (Investment investment : store.investments) {
			if (!Investment.REPAYING.equals(investment.bidStatus)
					|| key != null && !investment.title.contains(key) && !investment.bidNo.contains(key)
					|| p.has("billId") && !p.optional("billId").startsWith(investment.id + "-")) {
				continue;
			}
			for (Schedule.Row instalment : schedule(investment).rows) {
				long due = dueTime(investment, instalment.period);
				if (!member.id.equals(store.holder(investment, due))) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("sign", investment.id + "-" + instalment.period);
				row.put("title", investment.title + "(第" + instalment.period + "/" + investment.months + "期)");
				row.put("bid_no", investment.bidNo);
				row.put("income_amounts", Reply.moneyText(instalment.payment));
				row.put("repayment_time", time(due));
				row.put("status", due <= now ? 0 : -1);
				(due <= now ? received : pending).add(row);
			}
		}
		Collections.reverse(received);
		JSONArray rows = new JSONArray();
		if (payType != 1) {
			rows.addAll(received);
		}
		if (payType != 2) {
			rows.addAll(pending);
		}
		return page(rows, p);
	}

	/** How an investment pays back: equal monthly instalments at the bid's rate. */
	private static Schedule schedule(Investment investment) {
		return Schedule.of(RepaymentMethod.EQUAL_INSTALMENTS, investment.amount, investment.apr, investment.months,
				false);
	}

	/** When the investment's instalment of this period falls due: that many months after it started repaying. */
	private static long dueTime(Investment investment, int period) {
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(investment.repayStart);
		due.add(Calendar.MONTH, period);
		return due.getTimeInMillis();
	}

	/** The due time of the investment's next instalment, or of its last when all are past. */
	private static long nextDue(Investment investment) {
		long now = System.currentTimeMillis();
		for (int period = 1; period <= investment.months; period++) {
			if (dueTime(investment, period) > now) {
				return dueTime(investment, period);
			}
		}
		return dueTime(investment, investment.months);
	}

	/**
	 * A borrower's record, from their cash loans, their funded bids and their own investments (13, 31,
	 * 33, and 11's borrower box).
	 */
	static final class Record {
		int borrowSuccess;
		int borrowFailure;
		int repayNormal;
		int repayOverdue;
		boolean overdueNow;
		BigDecimal borrowed = BigDecimal.ZERO;
		BigDecimal owing = BigDecimal.ZERO;
		int investCount;
		BigDecimal receivable = BigDecimal.ZERO;

		Record(Store store, Member member, long now) {
			for (Loan loan : store.loans) {
				if (!loan.memberId.equals(member.id)) {
					continue;
				}
				if (loan.state == Loan.ABANDONED) {
					borrowFailure++;
				}
				if (loan.state != Loan.PAID_OUT) {
					continue;
				}
				borrowSuccess++;
				borrowed = borrowed.add(loan.amount);
				for (Instalment instalment : loan.instalments) {
					if (instalment.paid) {
						if (instalment.paidTime <= instalment.dueTime) {
							repayNormal++;
						} else {
							repayOverdue++;
						}
					} else {
						owing = owing.add(instalment.principal).add(instalment.interest);
						if (instalment.dueTime < now) {
							repayOverdue++;
							overdueNow = true;
						}
					}
				}
			}
			for (Store.Bid bid : store.bids) {
				if (bid.borrowerId.equals(member.id) && bid.status == Store.Bid.REPAYING) {
					borrowSuccess++;
					borrowed = borrowed.add(bid.amount);
				}
			}
			for (Investment investment : store.investments) {
				investCount += investment.memberId.equals(member.id) ? 1 : 0;
			}
			receivable = store.returns(member, now).toCollect;
		}

		/** "aa" with loans repaid on time, "a" without any loan yet, "b" with an overdue repayment. */
		String creditLevel() {
			if (repayOverdue > 0) {
				return "b";
			}
			return borrowSuccess > 0 ? "aa" : "a";
		}
	}

	private DebtTransfer debt(String id) {
		for (DebtTransfer debt : store.debtTransfers) {
			if (String.valueOf(debt.id).equals(id)) {
				return debt;
			}
		}
		throw new Params.BadRequest("该债权不存在");
	}

	/** The transfer, when it is open for the member's offers. */
	private DebtTransfer openDebt(String id, Member member) {
		DebtTransfer debt = debt(id);
		if (debt.status(System.currentTimeMillis()) != DebtTransfer.AUCTIONING || "1".equals(debt.type)) {
			throw new Params.BadRequest("该债权已结束竞拍");
		}
		if (debt.sellerId.equals(member.id)) {
			throw new Params.BadRequest("不能竞拍自己转让的债权");
		}
		return debt;
	}

	private Loan loan(String id) {
		for (Loan loan : store.loans) {
			if (loan.id.equals(id)) {
				return loan;
			}
		}
		return null;
	}

	/** The logged-in user of a request that names them by another key than "id". */
	private Member memberOf(String id) {
		Member member = id == null ? null : store.members.get(id);
		if (member == null) {
			throw new Params.LoginExpired();
		}
		return member;
	}

	private Member bySign(String sign) {
		for (Member member : store.members.values()) {
			if (sign("user", member.id).equals(sign)) {
				return member;
			}
		}
		throw new Params.BadRequest("该用户不存在");
	}

	/** The id of the user's follow of target, or "" (also for no user). */
	private String attentionOf(String memberId, String targetId) {
		for (Attention attention : store.attentions) {
			if (attention.memberId.equals(memberId) && attention.targetId.equals(targetId)) {
				return String.valueOf(attention.id);
			}
		}
		return "";
	}

	/** The id of the user's collect of the transfer, or "" (also for no user). */
	private String collectOf(String memberId, long debtId) {
		for (DebtCollect collect : store.debtCollects) {
			if (collect.memberId.equals(memberId) && collect.debtId == debtId) {
				return String.valueOf(collect.id);
			}
		}
		return "";
	}

	/** The opaque sign the platform names a user or a transfer by: 16 hex digits of an MD5. */
	static String sign(String kind, String id) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(kind + ":" + id + ":" + ServerConfig.KEY).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				hex.append(String.format("%02x", digest[i] & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first character of a name, then "***". */
	private static String masked(String name) {
		return name.isEmpty() ? "***" : name.charAt(0) + "***";
	}

	/** Rows currPage (from 1) of pageSize (10 unless sent), with totalNum. */
	private static JSONObject page(JSONArray rows, Params p) {
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int pageSize = p.has("pageSize") ? p.integer("pageSize", "每页条数") : PAGE_SIZE;
		if (currPage < 1 || pageSize < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		JSONArray list = new JSONArray();
		for (int i = (currPage - 1) * pageSize; i < rows.size() && i < currPage * pageSize; i++) {
			list.add(rows.get(i));
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", list);
		return reply;
	}

	/** A time as the app reads it: {"time": milliseconds}. */
	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject();
		time.put("time", millis);
		return time;
	}

	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	private static String dateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
