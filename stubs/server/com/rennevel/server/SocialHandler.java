// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.Attention;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.Bid;
import com.rennevel.server.Store.BidCollect;
import com.rennevel.server.Store.Blacklisted;
import com.rennevel.server.Store.DebtCollect;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.Store.InfoItem;
import com.rennevel.server.Store.Integral;
import com.rennevel.server.Store.Mail;
import com.rennevel.server.Store.Member;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The account's social screens: the inbox and outbox of mails between users, followed users, the
 * blacklist, collected bids and debt transfers, points records, the invitation rewards and the
 * push settings.
 */
final class SocialHandler {

	private static final int PAGE_SIZE = 10;

	private final Store store;

	SocialHandler(Store store) {
		this.store = store;
	}

	// ---- mail -----------------------------------------------------------------------------------

	/** 83 {id, currPage}: the user's inbox, newest first: title, content, sender and whether read. */
	JSONObject inbox(Params p) {
		Member member = p.member(store);
		JSONArray rows = new JSONArray();
		for (int i = store.mails.size() - 1; i >= 0; i--) {
			Mail mail = store.mails.get(i);
			if (mail.receiverId.equals(member.id) && !mail.deletedByReceiver) {
				JSONObject row = mailRow(mail);
				row.put("sender_name", name(mail.senderId));
				row.put("read_status", mail.read ? "已读" : "未读");
				rows.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("page", page(rows, p));
		return reply;
	}

	/** 134 {user_id, currPage}: the mails the user sent, newest first, with the receiver's name. */
	JSONObject outbox(Params p) {
		Member member = p.member(store, "user_id");
		JSONArray rows = new JSONArray();
		for (int i = store.mails.size() - 1; i >= 0; i--) {
			Mail mail = store.mails.get(i);
			if (mail.senderId.equals(member.id) && !mail.deletedBySender) {
				JSONObject row = mailRow(mail);
				row.put("receiver_name", name(mail.receiverId));
				rows.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("page", page(rows, p));
		return reply;
	}

	/** 84 {id, ids}: deletes these mails (comma-separated ids) from the user's inbox. */
	JSONObject deleteReceived(Params p) {
		Member member = p.member(store);
		for (Mail mail : mails(p, member, true)) {
			mail.deletedByReceiver = true;
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "删除成功");
		return reply;
	}

	/** 148 {id, ids}: deletes these mails from the user's outbox. */
	JSONObject deleteSent(Params p) {
		Member member = p.member(store);
		for (Mail mail : mails(p, member, false)) {
			mail.deletedBySender = true;
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "删除成功");
		return reply;
	}

	/** The mails of the user's inbox (received) or outbox that "ids" names; any other id is refused. */
	private List<Mail> mails(Params p, Member member, boolean received) {
		List<Mail> found = new ArrayList<Mail>();
		for (String id : p.text("ids", "站内信").split(",")) {
			Mail match = null;
			for (Mail mail : store.mails) {
				boolean mine = received ? mail.receiverId.equals(member.id) && !mail.deletedByReceiver
						: mail.senderId.equals(member.id) && !mail.deletedBySender;
				if (mine && String.valueOf(mail.id).equals(id.trim())) {
					match = mail;
				}
			}
			if (match == null) {
				throw new Params.BadRequest("站内信不存在");
			}
			found.add(match);
		}
		return found;
	}

	private static JSONObject mailRow(Mail mail) {
		JSONObject row = new JSONObject(true);
		row.put("id", mail.id);
		row.put("title", mail.title);
		row.put("content", mail.content);
		row.put("time", time(mail.time));
		return row;
	}

	// ---- follows, blacklist, collects -----------------------------------------------------------

	/** 67 {id}: the users this one follows (id: the follow's, as 150 ends it), with name and photo. */
	JSONObject follows(Params p) {
		Member member = p.member(store);
		JSONArray rows = new JSONArray();
		for (Attention attention : store.attentions) {
			Member target = store.members.get(attention.targetId);
			if (attention.memberId.equals(member.id) && target != null) {
				JSONObject row = new JSONObject(true);
				row.put("id", attention.id);
				row.put("attention_user_name", target.name);
				row.put("attention_user_photo", target.headImg);
				rows.add(row);
			}
		}
		return list(rows);
	}

	/** 68 {id}: the user's blacklist: the name, the bid it was over, the reason and when. */
	JSONObject blacklist(Params p) {
		Member member = p.member(store);
		JSONArray rows = new JSONArray();
		for (Blacklisted entry : store.blacklist) {
			if (entry.memberId.equals(member.id)) {
				JSONObject row = new JSONObject(true);
				row.put("id", entry.id);
				row.put("blacklist_name", name(entry.targetId));
				row.put("time", time(entry.time));
				row.put("bid_id", bid(entry.bidId).no);
				row.put("reason", entry.reason);
				rows.add(row);
			}
		}
		return list(rows);
	}

	/** 70 {id, reason, bid_id}: puts the borrower of the bid on the user's blacklist, once. */
	JSONObject addBlacklist(Params p) {
		Member member = p.member(store);
		Bid bid = bid(p.text("bid_id", "借款标"));
		String reason = p.text("reason", "理由");
		if (bid.borrowerId.equals(member.id)) {
			return Reply.error(AccountHandler.REFUSED, "不能将自己加入黑名单");
		}
		for (Blacklisted entry : store.blacklist) {
			if (entry.memberId.equals(member.id) && entry.targetId.equals(bid.borrowerId)) {
				return Reply.error(AccountHandler.REFUSED, "该用户已在您的黑名单中");
			}
		}
		store.blacklist.add(new Blacklisted(++store.lastBlacklistId, member.id, bid.borrowerId, bid.id, reason,
				System.currentTimeMillis()));
		JSONObject reply = Reply.ok();
		reply.put("msg", "已加入黑名单");
		return reply;
	}

	/** 152 {blacklistId, userId}: takes the entry off the user's blacklist. */
	JSONObject removeBlacklist(Params p) {
		Member member = p.member(store, "userId");
		String id = p.text("blacklistId", "黑名单");
		for (Iterator<Blacklisted> it = store.blacklist.iterator(); it.hasNext();) {
			Blacklisted entry = it.next();
			if (entry.memberId.equals(member.id) && String.valueOf(entry.id).equals(id)) {
				it.remove();
				JSONObject reply = Reply.ok();
				reply.put("msg", "删除成功");
				return reply;
			}
		}
		throw new Params.BadRequest("黑名单记录不存在");
	}

	/** 66 {id, currPage, keywords?}: the bids the user collected whose title holds the keywords. */
	JSONObject collectedBids(Params p) {
		Member member = p.member(store);
		String key = p.has("keywords") ? p.optional("keywords").trim() : "";
		JSONArray rows = new JSONArray();
		for (BidCollect collect : store.bidCollects) {
			Bid bid = bid(collect.bidId);
			if (!collect.memberId.equals(member.id) || !bid.title.contains(key)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", Long.parseLong(bid.id));
			row.put("title", bid.title);
			row.put("amount", bid.amount.longValue());
			row.put("apr", bid.apr);
			row.put("period", bid.months);
			row.put("period_unit", 0);
			row.put("status", bid.status);
			row.put("small_image_filename", "");
			int items = 0;
			int valid = 0;
			int score = 0;
			long now = System.currentTimeMillis();
			for (AuditMaterial material : store.auditMaterials) {
				if (material.memberId.equals(bid.borrowerId)) {
					items++;
					valid += material.status(now) == AuditMaterial.VALID ? 1 : 0;
					score += material.status(now) == AuditMaterial.VALID ? material.item.creditScore : 0;
				}
			}
			row.put("product_item_count", items);
			row.put("user_item_count_true", valid);
			row.put("creditLevel", creditLevel(score));
			rows.add(row);
		}
		return pagedList(rows, p);
	}

	/** The borrower's credit rank for a score: the first rank (highest first) whose least score it reaches, else the lowest. */
	private JSONObject creditLevel(int score) {
		InfoItem level = store.creditRanks.get(store.creditRanks.size() - 1);
		for (int i = store.creditRanks.size() - 1; i >= 0; i--) {
			if (score >= Integer.parseInt(store.creditRanks.get(i).text)) {
				level = store.creditRanks.get(i);
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("name", level.title);
		row.put("imageFilename", level.image);
		return row;
	}

	/** 65 {id, currPage, keywords?}: the debt transfers the user collected (id: the collect's, as 154 removes it). */
	JSONObject collectedDebts(Params p) {
		Member member = p.member(store);
		String key = p.has("keywords") ? p.optional("keywords").trim() : "";
		JSONArray rows = new JSONArray();
		for (DebtCollect collect : store.debtCollects) {
			DebtTransfer debt = null;
			for (DebtTransfer candidate : store.debtTransfers) {
				if (candidate.id == collect.debtId) {
					debt = candidate;
				}
			}
			if (debt == null || !collect.memberId.equals(member.id) || !debt.title.contains(key)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", collect.id);
			row.put("invest_transfer_id", debt.id);
			row.put("transfer_title", debt.title);
			row.put("debt_amount", debt.receiveMoney);
			row.put("transfer_price", debt.basePrice);
			row.put("max_offer_price", debt.highest() == null ? debt.basePrice : debt.highest().price);
			row.put("end_time", time(debt.endTime));
			row.put("apr", debt.apr);
			row.put("is_quality_debt", debt.quality);
			row.put("transfer_reason", debt.reason);
			rows.add(row);
		}
		return pagedList(rows, p);
	}

	/** 153 {userId, bidId}: removes the bid from the user's collects. */
	JSONObject uncollectBid(Params p) {
		Member member = p.member(store, "userId");
		String bidId = p.text("bidId", "借款标");
		for (Iterator<BidCollect> it = store.bidCollects.iterator(); it.hasNext();) {
			BidCollect collect = it.next();
			if (collect.memberId.equals(member.id) && collect.bidId.equals(bidId)) {
				it.remove();
				JSONObject reply = Reply.ok();
				reply.put("msg", "已取消收藏");
				return reply;
			}
		}
		throw new Params.BadRequest("该收藏不存在");
	}

	// ---- points ---------------------------------------------------------------------------------

	/** 115 to 119 {id, currPage}: the user's points records of one kind (OPT - 115), newest first. */
	JSONObject integrals(Params p) {
		Member member = p.member(store);
		int kind = Integer.parseInt(p.optional("OPT")) - 115;
		JSONArray rows = new JSONArray();
		for (int i = store.integrals.size() - 1; i >= 0; i--) {
			Integral integral = store.integrals.get(i);
			if (!integral.memberId.equals(member.id) || integral.kind != kind) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("score", String.valueOf(integral.score));
			String when = time(integral.time).toJSONString();
			if (kind == Integral.REVIEW) {
				row.put("audit_item_name", integral.title);
				row.put("suggestion", integral.note);
			} else {
				row.put("title", integral.title);
				row.put("bid_no", integral.bidNo);
			}
			if (kind == Integral.REPAY || kind == Integral.OVERDUE) {
				row.put("period", integral.period);
			}
			if (kind == Integral.TENDER) {
				row.put("name", integral.note);
				row.put("invest_time", when);
			} else {
				row.put("audit_time", when);
			}
			rows.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", page(rows, p));
		return reply;
	}

	// ---- invitation -----------------------------------------------------------------------------

	/**
	 * 198 {id, pageSize}: the invitation rewards' ticker, newest first: the users who registered on
	 * someone's recommendation and the users who shared the invitation, names masked.
	 */
	JSONObject rewards(Params p) {
		p.member(store);
		int size = p.has("pageSize") ? p.integer("pageSize", "每页条数") : PAGE_SIZE;
		List<Member> members = new ArrayList<Member>(store.members.values());
		JSONArray rows = new JSONArray();
		for (int i = members.size() - 1; i >= 0 && rows.size() < size; i--) {
			Member member = members.get(i);
			if (!member.recommendName.isEmpty()) {
				JSONObject row = new JSONObject(true);
				row.put("message", "恭喜" + mask(member.recommendName) + "成功邀请好友" + mask(member.name));
				rows.add(row);
			}
		}
		for (Member member : members) {
			if (store.shares.containsKey(member.id) && rows.size() < size) {
				JSONObject row = new JSONObject(true);
				row.put("message", mask(member.name) + "分享了邀请");
				rows.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("isOpen", store.invitationOpen);
		reply.put("list", rows);
		return reply;
	}

	/** 203 {id}: records that the user shared the invitation. */
	JSONObject share(Params p) {
		Member member = p.member(store);
		store.shares.put(member.id, System.currentTimeMillis());
		return Reply.ok();
	}

	// ---- push settings --------------------------------------------------------------------------

	/** 156 {userId}: the user's push settings. */
	JSONObject pushSettings(Params p) {
		Member member = p.member(store, "userId");
		JSONObject reply = Reply.ok();
		reply.put("activityPush", member.activityPush);
		reply.put("investPush", member.investPush);
		reply.put("billPush", member.billPush);
		return reply;
	}

	/** 155 {userId, activityPush, investPush, billPush}: saves them, each 1 (on) or 0 (off). */
	JSONObject savePushSettings(Params p) {
		Member member = p.member(store, "userId");
		int activity = flag(p, "activityPush", "活动提醒");
		int invest = flag(p, "investPush", "理财招标提醒");
		int bill = flag(p, "billPush", "账单提现提醒");
		member.activityPush = activity;
		member.investPush = invest;
		member.billPush = bill;
		JSONObject reply = Reply.ok();
		reply.put("msg", "设置成功");
		return reply;
	}

	private static int flag(Params p, String name, String label) {
		int value = p.integer(name, label);
		if (value != 0 && value != 1) {
			throw new Params.BadRequest(label + "格式不正确");
		}
		return value;
	}

	// ---- helpers --------------------------------------------------------------------------------


	private String name(String memberId) {
		Member member = store.members.get(memberId);
		return member == null ? "" : member.name;
	}

	private Bid bid(String id) {
		for (Bid bid : store.bids) {
			if (bid.id.equals(id)) {
				return bid;
			}
		}
		throw new Params.BadRequest("借款标不存在");
	}

	/** A name with all but its first character hidden, e.g. "l***". */
	private static String mask(String name) {
		return name.isEmpty() ? name : name.charAt(0) + "***";
	}

	/** A whole list as the follow and blacklist screens read it: totalNum and list. */
	private static JSONObject list(JSONArray rows) {
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", rows);
		return reply;
	}

	/** A page of rows as the collect pages read it: totalNum and list. */
	private static JSONObject pagedList(JSONArray rows, Params p) {
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", page(rows, p).getJSONArray("page"));
		return reply;
	}

	/** One page of rows by currPage (from 1) and pageSize (PAGE_SIZE unless sent), with the total count. */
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
		return page;
	}

	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}
}
