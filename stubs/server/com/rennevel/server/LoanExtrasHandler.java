// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.AuditItem;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.BankCard;
import com.rennevel.server.Store.Bid;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Mail;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.Option;
import com.rennevel.server.Store.OverApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loan extras: the over-limit application (123, 120, 121, 143), the loan questions (140) and a bid's
 * questions, listed (141) and asked (142), the
 * older bank-card screens (167, 171, 177, 99, 100), the older loan homes (223, 221), a bill's loan (38) and the identity photos a borrower
 * uploads (front and back of the ID card and a photo holding it, 213). Each photo is an audit material of the user, so the upload goes through 157
 * with the sign 213 hands out, like any other material.
 */
final class LoanExtrasHandler {

	/** The three identity photos, in the order the ID card screen shows them. */
	static final List<AuditItem> ID_CARD_ITEMS = Arrays.asList(
			new AuditItem(101, "身份证正面", 0, 120, 1, BigDecimal.ZERO),
			new AuditItem(102, "身份证反面", 0, 120, 1, BigDecimal.ZERO),
			new AuditItem(103, "手持身份证", 0, 120, 1, BigDecimal.ZERO));

	private final Store store;

	LoanExtrasHandler(Store store) {
		this.store = store;
	}

	/**
	 * 213 {id}: the three identity photos: name, the sign to upload under (null once a photo is
	 * uploaded) and the file already uploaded.
	 */
	JSONObject idCardItems(Params p) {
		Member member = p.member(store);
		JSONArray list = new JSONArray();
		for (AuditItem item : ID_CARD_ITEMS) {
			AuditMaterial material = material(member, item);
			JSONObject row = new JSONObject(true);
			row.put("name", item.name);
			if (material.files.isEmpty()) {
				row.put("sign", material.memberId + "-" + material.id + "-" + item.id);
			} else {
				row.put("imageFileName", material.files.get(material.files.size() - 1));
			}
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("itemMapList", list);
		return reply;
	}

	/** 123 {id}: the audit items an over-limit application may send, and the credit (yuan) a point of their score is worth. */
	JSONObject overLimitItems(Params p) {
		p.member(store);
		JSONArray list = new JSONArray();
		for (AuditItem item : store.auditItems) {
			JSONObject row = new JSONObject(true);
			row.put("id", item.id);
			row.put("name", item.name);
			row.put("type", "图片资料");
			row.put("originType", 1);
			row.put("auditFee", item.fee);
			row.put("creditScore", item.creditScore);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("creditLimit", store.creditAmountKey);
		reply.put("totalNum", list.size());
		reply.put("list", list);
		return reply;
	}

	/**
	 * 120 {excessAmount, applyReason, jsonAuditItems=[{id, filename}], id}: files an over-limit
	 * application, paying the audit fees of its items from the balance.
	 */
	JSONObject applyOverLimit(Params p) {
		Member member = p.member(store);
		BigDecimal amount = p.decimal("excessAmount", "超额额度");
		if (amount.signum() <= 0) {
			throw new Params.BadRequest("超额额度须大于0");
		}
		String reason = p.text("applyReason", "申请原因");
		JSONArray items;
		try {
			items = JSONArray.parseArray(p.text("jsonAuditItems", "审核资料"));
		} catch (RuntimeException e) {
			throw new Params.BadRequest("审核资料格式不正确");
		}
		if (items == null || items.isEmpty()) {
			throw new Params.BadRequest("审核资料不能为空");
		}
		long now = System.currentTimeMillis();
		OverApplication application = new OverApplication(store.overApplications.size() + 1, member.id, amount,
				reason, now);
		BigDecimal fee = BigDecimal.ZERO;
		for (int i = 0; i < items.size(); i++) {
			JSONObject row = items.getJSONObject(i);
			AuditItem item = auditItem(row.getString("id"));
			application.files.put(item, row.getString("filename") == null ? "" : row.getString("filename"));
			fee = fee.add(item.fee);
		}
		if (member.balance.compareTo(fee) < 0) {
			throw new Params.BadRequest("余额不足，请先充值");
		}
		member.balance = member.balance.subtract(fee);
		if (fee.signum() > 0) {
			store.addFunds(member, FundsRecord.EXPENSE, "审核费", "超额借款资料审核费", fee, now);
		}
		store.overApplications.add(application);
		JSONObject reply = Reply.ok();
		reply.put("msg", "申请提交成功，请等待审核");
		return reply;
	}

	/** 121 {id}: the user's over-limit applications, newest first. */
	JSONObject overLimitRecords(Params p) {
		Member member = p.member(store);
		JSONArray list = new JSONArray();
		for (OverApplication application : store.overApplications) {
			if (application.memberId.equals(member.id)) {
				JSONObject row = new JSONObject(true);
				row.put("id", application.id);
				row.put("amount", application.amount);
				JSONObject time = new JSONObject(true);
				time.put("time", application.time);
				row.put("time", time);
				row.put("reason", application.reason);
				row.put("status", application.status);
				list.add(0, row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", list.size());
		reply.put("list", list);
		return reply;
	}

	/** 143 {overBorrowId}: the audit items of one over-limit application and whether a file was sent for each. */
	JSONObject overLimitItemsSent(Params p) {
		String id = p.text("overBorrowId", "申请编号");
		for (OverApplication application : store.overApplications) {
			if (String.valueOf(application.id).equals(id)) {
				JSONArray list = new JSONArray();
				for (Map.Entry<AuditItem, String> file : application.files.entrySet()) {
					JSONObject row = new JSONObject(true);
					row.put("id", file.getKey().id);
					row.put("name", file.getKey().name);
					row.put("strStatus", file.getValue().isEmpty() ? "未上传" : "待审核");
					list.add(row);
				}
				JSONObject reply = Reply.ok();
				reply.put("auditItems", list);
				return reply;
			}
		}
		throw new Params.BadRequest("申请记录不存在");
	}

	private AuditItem auditItem(String id) {
		for (AuditItem item : store.auditItems) {
			if (String.valueOf(item.id).equals(id)) {
				return item;
			}
		}
		throw new Params.BadRequest("审核科目不存在");
	}

	/**
	 * 140 {user_id, currPage}: the questions investors sent the user about the bids, newest first, ten
	 * a page. They are mails with a bid, so the inbox's delete (84) removes them.
	 */
	JSONObject loanQuestions(Params p) {
		Member member = store.members.get(p.optional("user_id"));
		if (member == null) {
			throw new Params.LoginExpired();
		}
		int page = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		List<Mail> questions = new ArrayList<Mail>();
		for (Mail mail : store.mails) {
			if (mail.bidId != null && mail.receiverId.equals(member.id) && !mail.deletedByReceiver) {
				questions.add(0, mail);
			}
		}
		JSONArray rows = new JSONArray();
		for (int i = Math.max(page - 1, 0) * 10; i < questions.size() && rows.size() < 10; i++) {
			Mail mail = questions.get(i);
			Member sender = store.members.get(mail.senderId);
			JSONObject row = new JSONObject(true);
			row.put("id", mail.id);
			row.put("title", mail.title);
			row.put("content", mail.content);
			row.put("name", sender == null ? "" : sender.name);
			row.put("bidId", mail.bidId);
			row.put("read_status", mail.read ? "已读" : "未读");
			JSONObject time = new JSONObject(true);
			time.put("time", mail.time);
			row.put("time", time);
			rows.add(row);
		}
		JSONObject list = new JSONObject(true);
		list.put("totalCount", questions.size());
		list.put("page", rows);
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		return reply;
	}

	/**
	 * 141 {borrowId}: the questions put to the bid's borrower, in the order asked: content, who asked
	 * (name) and when (time.time). The first row carries the answers, one a row in the same order
	 * ("" where the borrower has not answered), as bidAnswerList.
	 */
	JSONObject bidQuestions(Params p) {
		Bid bid = p.bid(store);
		JSONArray rows = new JSONArray();
		JSONArray answers = new JSONArray();
		for (Mail mail : store.mails) {
			if (bid.no.equals(mail.bidId)) {
				Member sender = store.members.get(mail.senderId);
				JSONObject row = new JSONObject(true);
				row.put("id", mail.id);
				row.put("content", mail.content);
				row.put("name", sender == null ? "" : sender.name);
				JSONObject time = new JSONObject(true);
				time.put("time", mail.time);
				row.put("time", time);
				rows.add(row);
				JSONObject answer = new JSONObject(true);
				answer.put("content", mail.answer == null ? "" : mail.answer);
				answers.add(answer);
			}
		}
		if (!rows.isEmpty()) {
			rows.getJSONObject(0).put("bidAnswerList", answers);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", rows);
		return reply;
	}

	/** 142 {id, borrowId, content}: puts the user's question to the bid's borrower, who finds it among the loan questions (140). */
	JSONObject askQuestion(Params p) {
		Member member = p.member(store);
		Bid bid = p.bid(store);
		Mail mail = new Mail(++store.lastMessageId, member.id, bid.borrowerId, "借款提问", p.text("content", "提问内容"),
				System.currentTimeMillis());
		mail.bidId = bid.no;
		store.mails.add(mail);
		JSONObject reply = Reply.ok();
		reply.put("msg", "提问成功");
		return reply;
	}

	/** 167: the banks, provinces and cities a bank card may name. */
	JSONObject bankChoices(Params p) {
		JSONObject reply = banks();
		JSONArray provinceNames = new JSONArray();
		JSONArray provinceIds = new JSONArray();
		for (Option province : store.provinces) {
			provinceNames.add(province.name);
			provinceIds.add(province.id);
		}
		JSONArray cities = new JSONArray();
		for (Option city : store.cities) {
			JSONObject row = new JSONObject(true);
			row.put("name", city.name);
			row.put("code", city.id);
			row.put("province_code", city.parentId);
			cities.add(row);
		}
		reply.put("provinceNames", provinceNames);
		reply.put("provinceIds", provinceIds);
		reply.put("citylist", cities);
		return reply;
	}

	/** 171: the banks' names and codes. */
	JSONObject bankCodes(Params p) {
		p.member(store);
		return banks();
	}

	/** 177 {id}: whether the user's real name is verified, and the name and ID number if so. */
	JSONObject realNameStatus(Params p) {
		Member member = p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("isVerification", member.realityName != null);
		reply.put("userRealityName", member.realityName == null ? "" : member.realityName);
		reply.put("IdNumber", member.idNumber == null ? "" : member.idNumber);
		return reply;
	}

	/**
	 * 99 {addAccountName, idNum, addAccount, addBankCode, token (the bank's name), addBranchBankName,
	 * addCityCode, addProviceCode, id}: binds a bank card.
	 */
	JSONObject addBankCard(Params p) {
		Member member = p.member(store);
		BankCard card = card(p, member, store.bankCards.size() + 1, "addAccountName", "idNum", "addAccount",
				"addBankCode", "addBranchBankName", "addProviceCode", "addCityCode");
		store.bankCards.add(card);
		JSONObject reply = Reply.ok();
		reply.put("msg", "银行卡添加成功");
		return reply;
	}

	/**
	 * 100 {cardUserName, idNum, bankCardNum, bankCode, branchBankName, provinceCode, cityCode, bankId,
	 * id, ...}: changes the bound card bankId names; verificationStatus 1: no new verification needed.
	 */
	JSONObject editBankCard(Params p) {
		Member member = p.member(store);
		for (int i = 0; i < store.bankCards.size(); i++) {
			BankCard old = store.bankCards.get(i);
			if (String.valueOf(old.id).equals(p.optional("bankId")) && old.memberId.equals(member.id)) {
				store.bankCards.set(i, card(p, member, old.id, "cardUserName", "idNum", "bankCardNum", "bankCode",
						"branchBankName", "provinceCode", "cityCode"));
				JSONObject reply = Reply.ok();
				reply.put("msg", "银行卡修改成功");
				reply.put("verificationStatus", "1");
				return reply;
			}
		}
		throw new Params.BadRequest("银行卡不存在");
	}

	/** A card of the member from the named parameters; the city must lie in the province. */
	private BankCard card(Params p, Member member, long id, String owner, String idNum, String account,
			String bankCode, String branch, String provinceCode, String cityCode) {
		String name = p.text(owner, "持卡人");
		if (member.realityName != null && (!member.realityName.equals(name)
				|| !member.idNumber.equalsIgnoreCase(p.text(idNum, "身份证号")))) {
			throw new Params.BadRequest("持卡人须与实名认证信息一致");
		}
		String number = p.text(account, "银行卡号");
		if (!number.matches("\\d{12,19}")) {
			throw new Params.BadRequest("银行卡号格式不正确");
		}
		Option bank = option(store.banks, p.text(bankCode, "开户银行"), "开户银行不存在");
		Option province = option(store.provinces, p.text(provinceCode, "省份"), "省份不存在");
		Option city = option(store.cities, p.text(cityCode, "城市"), "城市不存在");
		if (city.parentId != province.id) {
			throw new Params.BadRequest("城市不在所选省份");
		}
		return new BankCard(id, member.id, bank.name, number, name, province.name, city.name,
				p.text(branch, "支行"));
	}

	private static Option option(List<Option> options, String id, String missing) {
		for (Option option : options) {
			if (String.valueOf(option.id).equals(id)) {
				return option;
			}
		}
		throw new Params.BadRequest(missing);
	}

	private JSONObject banks() {
		JSONArray names = new JSONArray();
		JSONArray ids = new JSONArray();
		for (Option bank : store.banks) {
			names.add(bank.name);
			ids.add(String.valueOf(bank.id));
		}
		JSONObject reply = Reply.ok();
		reply.put("bankCodeNames", names);
		reply.put("bankCodeIds", ids);
		return reply;
	}

	/** 223 {id}: the loan partner's page and whether borrowing through it is open ("0": its term is over). */
	JSONObject loanPartner(Params p) {
		p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("url", store.loanPartnerUrl);
		reply.put("enableBorrow", System.currentTimeMillis() < store.loanPartnerTermEnd ? "1" : "0");
		return reply;
	}

	/** 221 {id}: the partner platforms offered instead. */
	JSONObject partnerOffers(Params p) {
		p.member(store);
		JSONArray list = new JSONArray();
		for (Store.InfoItem partner : store.partners) {
			JSONObject row = new JSONObject(true);
			row.put("pa_name", partner.title);
			row.put("pa_description", partner.text);
			row.put("pa_image_filename", partner.image);
			row.put("url", partner.url);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("promotions", list);
		return reply;
	}

	/** 38 {billId, id}: the loan one of the user's instalments (billId) belongs to: amount, interest, rate, periods. */
	JSONObject currentBorrowDetail(Params p) {
		Member member = p.member(store);
		String billId = p.text("billId", "账单编号");
		for (Store.Loan loan : store.loans) {
			for (Store.Instalment bill : loan.instalments) {
				if (bill.id.equals(billId) && loan.memberId.equals(member.id)) {
					BigDecimal interest = BigDecimal.ZERO;
					int paid = 0;
					for (Store.Instalment instalment : loan.instalments) {
						interest = interest.add(instalment.interest);
						paid += instalment.paid ? 1 : 0;
					}
					JSONObject reply = Reply.ok();
					reply.put("borrowTitle", loan.purpose + "借款");
					reply.put("borrowAmount", Reply.moneyText(loan.amount));
					reply.put("interestSum", Reply.moneyText(interest));
					reply.put("borrowNum", String.valueOf(loan.instalments.size()));
					reply.put("annualRate", store.loanYearRate.stripTrailingZeros().toPlainString());
					reply.put("eachPayment", Reply.moneyText(bill.principal.add(bill.interest)));
					reply.put("paidPeriods", String.valueOf(paid));
					reply.put("remainPeriods", String.valueOf(loan.instalments.size() - paid));
					return reply;
				}
			}
		}
		throw new Params.BadRequest("账单不存在");
	}

	/** The member's material for the item, made when it is first asked for. */
	private AuditMaterial material(Member member, AuditItem item) {
		for (AuditMaterial material : store.auditMaterials) {
			if (material.memberId.equals(member.id) && material.item == item) {
				return material;
			}
		}
		AuditMaterial material = new AuditMaterial(String.valueOf(store.auditMaterials.size() + 1), member.id, item);
		store.auditMaterials.add(material);
		return material;
	}
}
