// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.DebtOffer;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Investment;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.RepaymentMethod;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The investor's holdings and their transfer: the holdings being collected (42) and offered for
 * transfer (43), the settled ones (44), my transfers as seller (45) and as buyer (53) with their
 * status screens, closing and confirming a deal, accepting or refusing a directed transfer; and
 * the bill of one collected instalment (36, 37) and the monthly investing statistics (61).
 *
 * A holding offered in the app is open at once (no audit here): by auction for the days asked,
 * or directed to one user at its base price. The seller closes an auction at its highest offer
 * (158), and that buyer confirms (51): the frozen offer goes to the seller. A sold holding's
 * instalments due after the deal are the buyer's (Store.holder): they leave the seller's figures
 * and join the buyer's holdings (42), to-collect figures and returns.
 */
final class CreditorHandler {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int PAGE_SIZE = 10;

	private final Store store;
	private final TransferHandler transfer;

	CreditorHandler(Store store) {
		this.store = store;
		this.transfer = new TransferHandler(store);
	}

	/**
	 * 42 {id, currPage}: the user's holdings being repaid, bought ones too; transfer_status 1 while
	 * the user offers it, -1 once the user sold it, 0 otherwise (transfers_id names the transfer).
	 */
	JSONObject collecting(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (Investment investment : store.investments) {
			boolean own = investment.memberId.equals(member.id);
			if (!own && !member.id.equals(store.holder(investment, Long.MAX_VALUE))
					|| !Investment.REPAYING.equals(investment.bidStatus)) {
				continue;
			}
			DebtTransfer debt = transferOf(investment, member);
			int status = debt == null ? 0 : debt.status(now);
			JSONObject row = holding(investment, member, now);
			row.put("transfer_status", status == DebtTransfer.SUCCEEDED ? -1 : debt == null || status < 0 ? 0 : 1);
			row.put("transfers_id", debt == null || status < 0 ? 0 : debt.id);
			Store.Bid bid = bid(investment);
			row.put("name", bid == null ? "" : store.members.get(bid.borrowerId).name);
			rows.add(row);
		}
		return page(rows, p);
	}

	/** 44 {id, currPage}: the holdings whose every instalment has come in and whose last one the user holds. */
	JSONObject completed(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (Investment investment : store.investments) {
			if (member.id.equals(store.holder(investment, dueTime(investment, investment.months)))
					&& Investment.REPAYING.equals(investment.bidStatus)
					&& dueTime(investment, investment.months) <= now) {
				JSONObject row = holding(investment, member, now);
				row.put("invest_amount", Reply.moneyText(investment.amount));
				row.put("apr", investment.apr.toPlainString());
				row.put("last_repay_time", time(dueTime(investment, investment.months)));
				rows.add(row);
			}
		}
		return page(rows, p);
	}

	/** The holding as 42 and 44 show it, from the instalments the member holds of it. */
	private JSONObject holding(Investment investment, Member member, long now) {
		BigDecimal receiving = BigDecimal.ZERO;
		BigDecimal received = BigDecimal.ZERO;
		int paid = 0;
		for (Schedule.Row row : schedule(investment).rows) {
			if (!member.id.equals(store.holder(investment, dueTime(investment, row.period)))) {
				continue;
			}
			receiving = receiving.add(row.payment);
			if (dueTime(investment, row.period) <= now) {
				received = received.add(row.payment);
				paid++;
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("id", String.valueOf(investment.id));
		row.put("bid_id", investment.bidId);
		row.put("title", investment.title);
		row.put("bid_amount", Reply.moneyText(investment.amount));
		row.put("receiving_amount", receiving);
		row.put("has_received_amount", received);
		row.put("remain_received_amount", Reply.moneyText(receiving.subtract(received)));
		row.put("has_payback_period", String.valueOf(paid));
		row.put("overdue_payback_period", "0");
		row.put("period_unit", 0);
		row.put("period", investment.months);
		row.put("is_sec_bid", false);
		return row;
	}

	/**
	 * 43 {id, invest_id, transferTitle, transferBP, transferWay 1 directed / 2 auction,
	 * transferPeriods 1-30 days, transferReason[, assigneeName]}: offers the holding the user holds
	 * now, bought ones too, for transfer; the base price may not exceed what is still to come, the
	 * amount 42 shows (receiving_amount - has_received_amount).
	 */
	JSONObject offer(Params p) {
		Member member = p.member(store);
		Investment investment = null;
		for (Investment each : store.investments) {
			if (member.id.equals(store.holder(each, Long.MAX_VALUE))
					&& String.valueOf(each.id).equals(p.optional("invest_id"))
					&& Investment.REPAYING.equals(each.bidStatus)) {
				investment = each;
			}
		}
		if (investment == null) {
			throw new Params.BadRequest("该投资不存在或不能转让");
		}
		long now = System.currentTimeMillis();
		DebtTransfer existing = transferOf(investment, member);
		if (existing != null && existing.status(now) >= 0) {
			throw new Params.BadRequest("该债权已在转让中");
		}
		String title = p.text("transferTitle", "转让标题");
		BigDecimal basePrice = p.decimal("transferBP", "转让底价");
		int way = p.integer("transferWay", "转让方式");
		int days = p.integer("transferPeriods", "转让期限");
		String reason = p.text("transferReason", "转让原因");
		Member assignee = null;
		if (way == 1) {
			assignee = store.memberByName(p.text("assigneeName", "受让人"));
			if (assignee == null || assignee.id.equals(member.id)) {
				throw new Params.BadRequest("受让人不存在");
			}
		} else if (way != 2) {
			throw new Params.BadRequest("转让方式不正确");
		}
		if (days < 1 || days > 30) {
			throw new Params.BadRequest("转让期限须为1-30天");
		}
		BigDecimal principal = BigDecimal.ZERO;
		BigDecimal receive = BigDecimal.ZERO;
		BigDecimal received = BigDecimal.ZERO;
		long next = 0;
		for (Schedule.Row row : schedule(investment).rows) {
			long due = dueTime(investment, row.period);
			receive = receive.add(row.payment);
			if (due <= now) {
				received = received.add(row.payment);
			} else {
				principal = principal.add(row.principal);
				next = next == 0 ? due : next;
			}
		}
		if (basePrice.signum() <= 0 || basePrice.compareTo(receive.subtract(received)) > 0) {
			throw new Params.BadRequest("转让底价须大于0且不超过待收本金" + Reply.moneyText(receive.subtract(received)) + "元");
		}
		Store.Bid bid = bid(investment);
		long id = store.debtTransfers.size() + 1;
		DebtTransfer debt = new DebtTransfer(id, member.id, bid.borrowerId, "1", title, "ZQ" + (20240000 + id), reason,
				bid.amount, investment.amount, principal, Reply.money(receive), Reply.money(received),
				Reply.money(basePrice), investment.apr, now, now + days * DAY, next);
		debt.type = String.valueOf(way);
		debt.assigneeId = assignee == null ? null : assignee.id;
		debt.investmentId = investment.id;
		store.debtTransfers.add(debt);
		JSONObject reply = Reply.ok();
		reply.put("msg", "债权转让申请已提交");
		return reply;
	}

	/** 45 {id, currPage}: the user's transfers as seller, newest first; status as DebtTransfer.status. */
	JSONObject sold(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (int i = store.debtTransfers.size() - 1; i >= 0; i--) {
			DebtTransfer debt = store.debtTransfers.get(i);
			if (debt.sellerId.equals(member.id)) {
				DebtOffer highest = debt.highest();
				String buyer = "1".equals(debt.type) ? debt.assigneeId : highest == null ? null : highest.memberId;
				rows.add(row(debt, debt.status(now), buyer == null ? "" : store.members.get(buyer).name,
						store.members.get(debt.sellerId).name, buyer == null ? "" : store.members.get(buyer).name));
			}
		}
		return page(rows, p);
	}

	/**
	 * 53 {id, currPage}: the transfers the user bid on or is the assignee of, newest first: 0 open
	 * for offers, 1 bought, 2 directed to the user and waiting, 3 closed at the user's offer and
	 * waiting for the user to confirm, -1 lost, refused or ended.
	 */
	JSONObject bought(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (int i = store.debtTransfers.size() - 1; i >= 0; i--) {
			DebtTransfer debt = store.debtTransfers.get(i);
			int status = buyerStatus(debt, member, now);
			if (status != Integer.MIN_VALUE) {
				JSONObject row = row(debt, status, store.members.get(debt.sellerId).name,
						store.members.get(debt.sellerId).name, member.name);
				row.put("signId", signId(debt, member));
				rows.add(row);
			}
		}
		return page(rows, p);
	}

	/** The buyer's status of the transfer, or MIN_VALUE when the member neither bid nor is its assignee. */
	private static int buyerStatus(DebtTransfer debt, Member member, long now) {
		int status = debt.status(now);
		if ("1".equals(debt.type)) {
			if (!member.id.equals(debt.assigneeId)) {
				return Integer.MIN_VALUE;
			}
			return status == DebtTransfer.AUCTIONING ? 2 : status == DebtTransfer.SUCCEEDED ? 1 : -1;
		}
		boolean offered = false;
		for (DebtOffer offer : debt.offers) {
			offered |= offer.memberId.equals(member.id);
		}
		if (!offered) {
			return Integer.MIN_VALUE;
		}
		boolean highest = debt.highest().memberId.equals(member.id);
		switch (status) {
		case DebtTransfer.AUCTIONING:
			return 0;
		case DebtTransfer.WAITING:
			return highest ? 0 : -1;
		case DebtTransfer.DEALT:
			return highest ? 3 : -1;
		case DebtTransfer.SUCCEEDED:
			return highest ? 1 : -1;
		default:
			return -1;
		}
	}

	/** A transfer as the lists of 45 and 53 show it; max_price is what it sells at: a directed one at its base price. */
	private JSONObject row(DebtTransfer debt, int status, String name, String tname, String rname) {
		DebtOffer highest = debt.highest();
		JSONObject row = new JSONObject(true);
		row.put("sign", TransferHandler.sign("debt", String.valueOf(debt.id)));
		row.put("name", name);
		row.put("tname", tname);
		row.put("rname", rname);
		row.put("title", debt.title);
		row.put("type", debt.type);
		row.put("status", status);
		row.put("transfer_price", Reply.moneyText(debt.basePrice));
		row.put("max_price", "1".equals(debt.type) ? Reply.moneyText(debt.basePrice)
				: highest == null ? "0.00" : Reply.moneyText(highest.price));
		row.put("end_time", time(debt.endTime));
		row.put("time", time(debt.issueTime));
		if (debt.dealTime != 0) {
			row.put("transaction_time", time(debt.dealTime));
		}
		return row;
	}

	/** 46 {sign}: a sold transfer, for its seller. */
	JSONObject soldDetail(Params p) {
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		if (debt.state != DebtTransfer.SUCCEEDED) {
			throw new Params.BadRequest("该债权尚未转让成功");
		}
		JSONObject reply = Reply.ok();
		reply.put("transferType", Integer.parseInt(debt.type));
		reply.put("transferStatus", "转让成功");
		reply.put("assigneeName", store.members.get(debt.buyerId()).name);
		reply.put("successTransferTime", String.valueOf(debt.dealTime));
		reply.put("collectCapital", Reply.moneyText(debt.principal));
		reply.put("collectBid", Reply.moneyText(price(debt)));
		return reply;
	}

	/** 47 {sign}: the highest offer (0 when none) and the deadline of an auction. */
	JSONObject auctionState(Params p) {
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		DebtOffer highest = debt.highest();
		JSONObject reply = Reply.ok();
		reply.put("hightestBid", highest == null ? BigDecimal.ZERO : highest.price);
		reply.put("bidRemainTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(debt.endTime)));
		return reply;
	}

	/** 48 {sign}: when and why the audit refused a transfer. */
	JSONObject refusal(Params p) {
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		if (debt.state != DebtTransfer.NOT_PASSED) {
			throw new Params.BadRequest("该债权未被审核拒绝");
		}
		JSONObject reply = Reply.ok();
		reply.put("auditTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(debt.auditTime)));
		reply.put("nopassReason", debt.nopassReason);
		return reply;
	}

	/** 49 {sign} (the seller) and 56 {signId} (a buyer): the transfer's terms. */
	JSONObject terms(Params p) {
		DebtTransfer debt = p.has("signId") ? bySignId(p.text("signId", "债权")) : bySign(p.text("sign", "债权"));
		JSONObject reply = Reply.ok();
		reply.put("transferName", store.members.get(debt.sellerId).name);
		reply.put("transferTitle", debt.title);
		reply.put("receiveCorpus", Reply.moneyText(debt.principal));
		reply.put("debtAmount", Reply.moneyText(debt.principal));
		reply.put("transferBP", Reply.moneyText(debt.basePrice));
		reply.put("transferDeadline", String.valueOf(debt.endTime));
		reply.put("transferReason", debt.reason);
		reply.put("collectCapital", Reply.moneyText(debt.principal));
		return reply;
	}

	/** 50 {sign} and 57 {signId}: the loan the transferred holding is part of. */
	JSONObject loanOf(Params p) {
		DebtTransfer debt = p.has("signId") ? bySignId(p.text("signId", "债权")) : bySign(p.text("sign", "债权"));
		JSONObject reply = Reply.ok();
		reply.put("borrowid", debt.debtNo);
		reply.put("borrowerName", store.members.get(debt.borrowerId).name);
		reply.put("borrowType", store.repaymentMethod(RepaymentMethod.EQUAL_INSTALMENTS).name);
		reply.put("borrowTitle", debt.title);
		reply.put("bidCapital", Reply.moneyText(debt.invested));
		reply.put("annualRate", debt.apr.toPlainString());
		reply.put("interestSum", Reply.moneyText(debt.receiveMoney.subtract(debt.invested)));
		reply.put("receivedAmount", Reply.moneyText(debt.receivedMoney));
		reply.put("remain_received_amount", Reply.moneyText(debt.receiveMoney.subtract(debt.receivedMoney)));
		reply.put("expiryDate", String.valueOf(debt.repaymentTime));
		reply.put("collectCapital", Reply.moneyText(debt.principal));
		return reply;
	}

	/** 55 {signId}: a buyer's view of an auction: the principal, the highest offer and their own. */
	JSONObject auctionForBuyer(Params p) {
		String signId = p.text("signId", "债权");
		DebtTransfer debt = bySignId(signId);
		BigDecimal own = BigDecimal.ZERO;
		for (DebtOffer offer : debt.offers) {
			if (signId(debt, store.members.get(offer.memberId)).equals(signId)) {
				own = offer.price;
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("assigneeStatus", "竞拍中");
		reply.put("assigneeWay", Integer.parseInt(debt.type));
		reply.put("collectCapital", Reply.moneyText(debt.principal));
		reply.put("hightestBid", Reply.moneyText(debt.highest().price));
		reply.put("offerPrice", Reply.moneyText(own));
		reply.put("sign", TransferHandler.sign("debt", String.valueOf(debt.id)));
		return reply;
	}

	/** 54 {signId}: a bought transfer, for its buyer. */
	JSONObject boughtDetail(Params p) {
		DebtTransfer debt = bySignId(p.text("signId", "债权"));
		if (debt.state != DebtTransfer.SUCCEEDED) {
			throw new Params.BadRequest("该债权尚未转让成功");
		}
		JSONObject reply = Reply.ok();
		reply.put("assigneeStatus", "转让成功");
		reply.put("assigneeWay", Integer.parseInt(debt.type));
		reply.put("assigneeName", store.members.get(debt.sellerId).name);
		reply.put("successTransferTime", String.valueOf(debt.dealTime));
		reply.put("collectCapital", Reply.moneyText(debt.principal));
		reply.put("collectBid", Reply.moneyText(price(debt)));
		return reply;
	}

	/** 58 {NewBid, sign, id}: a higher offer from the auction's status screen, as 34 takes it. */
	JSONObject raise(Params p) {
		p.member(store);
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		Map<String, String> values = new HashMap<String, String>();
		values.put("id", p.optional("id"));
		values.put("creditorId", String.valueOf(debt.id));
		values.put("amount", p.text("NewBid", "竞拍金额"));
		return transfer.bid(new Params(values));
	}

	/** 158 {sign}: the seller closes the auction at its highest offer; that buyer is to confirm (51). */
	JSONObject closeDeal(Params p) {
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		int status = debt.status(System.currentTimeMillis());
		if ("1".equals(debt.type) || status != DebtTransfer.AUCTIONING && status != DebtTransfer.WAITING) {
			throw new Params.BadRequest("该债权不能成交");
		}
		if (debt.highest() == null) {
			throw new Params.BadRequest("该债权暂时没有用户参与竞拍");
		}
		debt.state = DebtTransfer.DEALT;
		debt.dealTime = System.currentTimeMillis();
		JSONObject reply = Reply.ok();
		reply.put("msg", "成交成功，等待竞拍人确认");
		return reply;
	}

	/** 51 {sign, userId}: the highest bidder confirms a closed deal; their frozen offer pays the seller. */
	JSONObject confirmDeal(Params p) {
		Member buyer = p.member(store, "userId");
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		if (debt.state != DebtTransfer.DEALT || !debt.highest().memberId.equals(buyer.id)) {
			throw new Params.BadRequest("该债权不能确认成交");
		}
		long now = System.currentTimeMillis();
		BigDecimal price = debt.highest().price;
		buyer.balance = buyer.balance.add(price);
		store.addFunds(buyer, FundsRecord.UNFROZEN, "竞拍解冻", "债权" + debt.debtNo + "成交", price, now);
		sell(debt, buyer, price, now);
		JSONObject reply = Reply.ok();
		reply.put("msg", "成交成功");
		return reply;
	}

	/** 59 {sign, userId}: the assignee accepts a directed transfer and pays its base price; -999 when short. */
	JSONObject accept(Params p) {
		Member buyer = p.member(store, "userId");
		DebtTransfer debt = directedTo(buyer, p);
		if (buyer.balance.compareTo(debt.basePrice) < 0) {
			return Reply.error(TransferHandler.NOT_ENOUGH_BALANCE, "可用余额不足，请先充值");
		}
		sell(debt, buyer, debt.basePrice, System.currentTimeMillis());
		JSONObject reply = Reply.ok();
		reply.put("msg", "受让成功");
		return reply;
	}

	/** 60 {sign, userId}: the assignee refuses a directed transfer. */
	JSONObject refuse(Params p) {
		DebtTransfer debt = directedTo(p.member(store, "userId"), p);
		debt.state = DebtTransfer.REFUSED;
		JSONObject reply = Reply.ok();
		reply.put("msg", "已拒绝该定向转让");
		return reply;
	}

	private DebtTransfer directedTo(Member member, Params p) {
		DebtTransfer debt = bySign(p.text("sign", "债权"));
		if (!"1".equals(debt.type) || !member.id.equals(debt.assigneeId)
				|| debt.status(System.currentTimeMillis()) != DebtTransfer.AUCTIONING) {
			throw new Params.BadRequest("该定向转让已失效");
		}
		return debt;
	}

	/**
	 * The buyer pays price to the seller and the transfer is sold: the holding's instalments due
	 * from now on are the buyer's.
	 */
	private void sell(DebtTransfer debt, Member buyer, BigDecimal price, long now) {
		Member seller = store.members.get(debt.sellerId);
		buyer.balance = buyer.balance.subtract(price);
		store.addFunds(buyer, FundsRecord.EXPENSE, "债权受让", "受让债权" + debt.debtNo, price, now);
		seller.balance = seller.balance.add(price);
		store.addFunds(seller, FundsRecord.INCOME, "债权转让", "转让债权" + debt.debtNo, price, now);
		debt.state = DebtTransfer.SUCCEEDED;
		debt.dealTime = now;
	}

	private static BigDecimal price(DebtTransfer debt) {
		return "1".equals(debt.type) ? debt.basePrice : debt.highest().price;
	}

	/**
	 * 36 {billId, user_id}: one instalment the user holds (billId "investment-period", as 35 signs
	 * it) of an investment as a bill.
	 */
	JSONObject collectionBill(Params p) {
		Member member = p.member(store, "user_id");
		Investment investment = investmentOf(member, p.text("billId", "账单"));
		int period = Integer.parseInt(p.optional("billId").split("-")[1]);
		Store.Bid bid = bid(investment);
		JSONObject reply = Reply.ok();
		reply.put("billTitle", investment.title + "(第" + period + "/" + investment.months + "期)收款账单");
		reply.put("billNo", "SK" + investment.bidNo + "-" + period);
		reply.put("platformName", store.platformName);
		reply.put("hotline", store.customerPhone);
		reply.put("userName", member.name);
		reply.put("billDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(dueTime(investment, period))));
		reply.put("bidType", investment.bidType);
		reply.put("bidId", investment.bidId);
		reply.put("isNewsBid", "1".equals(investment.bidType));
		return reply;
	}

	/** 37 {billId, user_id}: that instalment with what the investment returned so far and is still to return. */
	JSONObject collectionBillDetail(Params p) {
		Member member = p.member(store, "user_id");
		Investment investment = investmentOf(member, p.text("billId", "账单"));
		int period = Integer.parseInt(p.optional("billId").split("-")[1]);
		Schedule schedule = schedule(investment);
		long now = System.currentTimeMillis();
		BigDecimal received = BigDecimal.ZERO;
		int receivedNum = 0;
		for (Schedule.Row row : schedule.rows) {
			if (dueTime(investment, row.period) <= now) {
				received = received.add(row.payment);
				receivedNum++;
			}
		}
		Schedule.Row row = schedule.rows.get(period - 1);
		JSONObject reply = Reply.ok();
		reply.put("repayAmount", Reply.moneyText(row.payment));
		reply.put("expiryDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(dueTime(investment, period))));
		reply.put("repayWay", store.repaymentMethod(RepaymentMethod.EQUAL_INSTALMENTS).name);
		reply.put("repayCapital", investment.amount.toBigInteger().toString());
		reply.put("annualRate", investment.apr.toPlainString());
		reply.put("interestSum", Reply.moneyText(schedule.interest));
		reply.put("receivedAmount", Reply.moneyText(received));
		reply.put("receivedNum", String.valueOf(receivedNum));
		reply.put("remainNum", String.valueOf(investment.months - receivedNum));
		reply.put("remainAmount", Reply.moneyText(schedule.total.subtract(received)));
		return reply;
	}

	/**
	 * 61 {id}: the user's investing per month (list[]): how many investments, their sum and average,
	 * the average loan and term, and the interest they return as a percentage of the sum.
	 */
	JSONObject statistics(Params p) {
		Member member = p.member(store);
		Map<String, List<Investment>> months = new java.util.LinkedHashMap<String, List<Investment>>();
		Calendar c = Calendar.getInstance();
		for (Investment investment : store.investments) {
			if (investment.memberId.equals(member.id)) {
				c.setTimeInMillis(investment.time);
				String key = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
				if (!months.containsKey(key)) {
					months.put(key, new ArrayList<Investment>());
				}
				months.get(key).add(investment);
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<Investment>> month : months.entrySet()) {
			BigDecimal amount = BigDecimal.ZERO;
			BigDecimal loans = BigDecimal.ZERO;
			BigDecimal interest = BigDecimal.ZERO;
			int terms = 0;
			for (Investment investment : month.getValue()) {
				amount = amount.add(investment.amount);
				Store.Bid bid = bid(investment);
				loans = loans.add(bid == null ? investment.amount : bid.amount);
				interest = interest.add(schedule(investment).interest);
				terms += investment.months;
			}
			BigDecimal count = new BigDecimal(month.getValue().size());
			JSONObject row = new JSONObject(true);
			row.put("year", Integer.parseInt(month.getKey().split("-")[0]));
			row.put("month", Integer.parseInt(month.getKey().split("-")[1]));
			row.put("invest_count", String.valueOf(month.getValue().size()));
			row.put("invest_amount", Reply.moneyText(amount));
			row.put("average_invest_amount", Reply.moneyText(amount.divide(count, 2, BigDecimal.ROUND_HALF_UP)));
			row.put("average_loan_amount", Reply.moneyText(loans.divide(count, 2, BigDecimal.ROUND_HALF_UP)));
			row.put("average_invest_month", String.valueOf(terms / month.getValue().size()));
			row.put("invest_fee_back", interest.multiply(new BigDecimal(100)).divide(amount, 2, BigDecimal.ROUND_HALF_UP)
					.toPlainString());
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		return reply;
	}

	private Investment investmentOf(Member member, String billId) {
		String[] parts = billId.split("-");
		for (Investment investment : store.investments) {
			if (parts.length == 2 && String.valueOf(investment.id).equals(parts[0])
					&& parts[1].matches("\\d+") && Integer.parseInt(parts[1]) >= 1
					&& Integer.parseInt(parts[1]) <= investment.months
					&& member.id.equals(store.holder(investment, dueTime(investment, Integer.parseInt(parts[1]))))) {
				return investment;
			}
		}
		throw new Params.BadRequest("账单不存在");
	}

	/** The latest transfer of the investment the member sells. */
	private DebtTransfer transferOf(Investment investment, Member member) {
		DebtTransfer found = null;
		for (DebtTransfer debt : store.debtTransfers) {
			if (debt.investmentId == investment.id && debt.sellerId.equals(member.id)) {
				found = debt;
			}
		}
		return found;
	}

	private Store.Bid bid(Investment investment) {
		for (Store.Bid bid : store.bids) {
			if (bid.id.equals(investment.bidId)) {
				return bid;
			}
		}
		return null;
	}

	private DebtTransfer bySign(String sign) {
		for (DebtTransfer debt : store.debtTransfers) {
			if (TransferHandler.sign("debt", String.valueOf(debt.id)).equals(sign)) {
				return debt;
			}
		}
		throw new Params.BadRequest("该债权不存在");
	}

	private DebtTransfer bySignId(String signId) {
		for (DebtTransfer debt : store.debtTransfers) {
			for (Member member : store.members.values()) {
				if (signId(debt, member).equals(signId)) {
					return debt;
				}
			}
		}
		throw new Params.BadRequest("该债权不存在");
	}

	/** A buyer's sign of a transfer: names both, so the buyer's screens need send nothing else. */
	private static String signId(DebtTransfer debt, Member member) {
		return TransferHandler.sign("offer", debt.id + ":" + member.id);
	}



	private static Schedule schedule(Investment investment) {
		return Schedule.of(RepaymentMethod.EQUAL_INSTALMENTS, investment.amount, investment.apr, investment.months,
				false);
	}

	private static long dueTime(Investment investment, int period) {
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(investment.repayStart);
		due.add(Calendar.MONTH, period);
		return due.getTimeInMillis();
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

	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}
}
