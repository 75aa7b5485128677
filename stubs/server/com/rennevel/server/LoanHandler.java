// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.AuditItem;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.CreditInquiry;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.LoanProduct;
import com.rennevel.server.Store.LoanPurpose;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.PageVisit;
import com.rennevel.server.Store.PublishedBid;
import com.rennevel.server.Store.RepaymentMethod;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The borrow side: the borrow tab's cash loans (apply by instalment, approve once the credit
 * report is paid for, confirm or abandon, pay out, list and detail), the credit inquiry and its
 * report, the screen records, and the older flow of publishing a bid on a loan product with its
 * audit materials and email activation; and the older loan home's small loan (236).
 */
final class LoanHandler {

	/** The reply when the balance cannot pay a fee; the app offers the recharge page. */
	static final int NO_BALANCE = -999;

	private static final int PAGE_SIZE = 20;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final BigDecimal MIN_INSTALMENT = new BigDecimal(3000);
	private static final BigDecimal MAX_INSTALMENT = new BigDecimal(30000);
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final Store store;

	LoanHandler(Store store) {
		this.store = store;
	}

	// ---- the borrow tab ------------------------------------------------------------------

	/** 206: the loan reasons. */
	JSONObject purposes(Params p) {
		JSONArray list = new JSONArray();
		for (LoanPurpose purpose : store.loanPurposes) {
			JSONObject row = new JSONObject(true);
			row.put("id", purpose.id);
			row.put("name", purpose.name);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("purpose", list);
		return reply;
	}

	/** 207: the user's loans, newest first, by currPage and pageSize (20). */
	JSONObject loans(Params p) {
		Member member = p.member(store);
		int page = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int size = p.has("pageSize") ? p.integer("pageSize", "每页条数") : PAGE_SIZE;
		List<Loan> mine = new ArrayList<Loan>();
		for (Loan loan : store.loans) {
			if (loan.memberId.equals(member.id)) {
				mine.add(0, loan);
			}
		}
		long now = System.currentTimeMillis();
		JSONArray list = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < mine.size() && list.size() < size; i++) {
			Loan loan = mine.get(i);
			int status = loan.status(now);
			JSONObject row = new JSONObject(true);
			row.put("id", loan.id);
			row.put("amount", Reply.moneyText(loan.amount));
			row.put("status", String.valueOf(status));
			row.put("des", describe(status));
			row.put("time", time(loan.time));
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", mine.size());
		reply.put("list", list);
		return reply;
	}

	/** 209: the terms of an approved loan, for the borrower to confirm. */
	JSONObject terms(Params p) {
		Loan loan = loan(p.member(store), p);
		if (loan.state != Loan.APPROVED) {
			throw new Params.BadRequest("该借款不在待确认状态");
		}
		Schedule schedule = Schedule.of(RepaymentMethod.EQUAL_INSTALMENTS, loan.amount, store.loanYearRate,
				loan.days > 0 ? loan.days : loan.months, loan.days > 0);
		JSONObject reply = Reply.ok();
		reply.put("amount", Reply.moneyText(loan.amount));
		reply.put("periodStr", loan.days > 0 ? loan.days + "天" : loan.months + "个月");
		reply.put("realityIncome", Reply.moneyText(loan.amount.subtract(loan.amount.multiply(store.loanFeeRate))));
		reply.put("repayment", Reply.moneyText(schedule.total));
		reply.put("loanAgreement", "/wechat/loan/agreement?showin=app&bidId=" + loan.id);
		return reply;
	}

	/**
	 * 210, the success page after the borrower confirmed: an approved loan is paid out now (the
	 * confirm button sends nothing else); a paid-out one is shown as it is.
	 */
	JSONObject confirm(Params p) {
		Loan loan = loan(p.member(store), p);
		if (loan.state == Loan.APPROVED) {
			store.payOut(loan, System.currentTimeMillis());
		} else if (loan.state != Loan.PAID_OUT) {
			throw new Params.BadRequest("该借款不能确认");
		}
		long due = loan.instalments.get(0).dueTime;
		for (Instalment instalment : loan.instalments) {
			if (!instalment.paid) {
				due = instalment.dueTime;
				break;
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "借款成功，" + Reply.moneyText(loan.received) + "元已转入您的账户余额");
		reply.put("amount", Reply.moneyText(loan.amount));
		reply.put("repaymentType", store.repaymentMethod(loan.method()).name);
		reply.put("repaymentTime", time(due));
		return reply;
	}

	/** 211: the instalments of a paid-out loan. */
	JSONObject instalments(Params p) {
		Loan loan = loan(p.member(store), p);
		long now = System.currentTimeMillis();
		JSONArray list = new JSONArray();
		for (Instalment instalment : loan.instalments) {
			JSONObject row = new JSONObject(true);
			row.put("id", instalment.id);
			row.put("period", instalment.period + "/" + loan.instalments.size());
			BigDecimal fine = fine(instalment, now);
			row.put("repayment_time", time(instalment.dueTime));
			row.put("repayment_amount", Reply.moneyText(instalment.principal.add(instalment.interest).add(fine)));
			row.put("repayment_corpus", Reply.moneyText(instalment.principal));
			row.put("repayment_interest", Reply.moneyText(instalment.interest));
			row.put("overdue_fine", Reply.moneyText(fine));
			row.put("status", instalment.paid ? "已还款" : instalment.dueTime < now ? "已逾期" : "待还款");
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		return reply;
	}

	/** 214: the borrower abandons a loan not yet paid out. */
	JSONObject abandon(Params p) {
		Loan loan = loan(p.member(store), p);
		if (loan.state != Loan.APPROVED && loan.state != Loan.REVIEWING) {
			throw new Params.BadRequest("该借款不能放弃");
		}
		loan.state = Loan.ABANDONED;
		JSONObject reply = Reply.ok();
		reply.put("msg", "您已放弃本次借款");
		return reply;
	}

	/** 226: records that the user entered or left a screen. */
	JSONObject pageVisit(Params p) {
		Member member = p.member(store, "user_id");
		String direction = p.text("direction", "方向");
		if (!"in".equals(direction) && !"out".equals(direction)) {
			throw new Params.BadRequest("方向格式不正确");
		}
		store.pageVisits.add(new PageVisit(member.id, p.text("module_id", "模块"), direction,
				p.optional("device_brands"), System.currentTimeMillis()));
		return Reply.ok();
	}

	/** 230: whether the user may apply for an instalment loan (1) or not (0, with the reason). */
	JSONObject instalmentStatus(Params p) {
		Member member = p.member(store, "user_id");
		JSONObject reply = Reply.ok();
		if (openLoan(member) != null) {
			reply.put("status", 0);
			reply.put("msg", "您还有一笔借款未结清，暂不能申请分期");
		} else {
			reply.put("status", 1);
			reply.put("msg", "可申请分期，额度3000至30000元");
		}
		return reply;
	}

	/**
	 * 231: applies for an instalment loan of 3000 to 30000 yuan in hundreds, repaid over
	 * Store.instalmentMonths; it is approved at once when the credit report is paid for.
	 */
	JSONObject applyInstalment(Params p) {
		Member member = p.member(store, "user_id");
		BigDecimal amount = p.decimal("amount", "额度");
		if (amount.compareTo(MIN_INSTALMENT) < 0 || amount.compareTo(MAX_INSTALMENT) > 0
				|| amount.remainder(HUNDRED).signum() != 0) {
			throw new Params.BadRequest("请输入正确的额度");
		}
		if (openLoan(member) != null) {
			throw new Params.BadRequest("您还有一笔借款未结清，暂不能申请分期");
		}
		Loan loan = new Loan(String.valueOf(store.loans.size() + 1), member.id, Reply.money(amount),
				store.instalmentMonths, "分期借款", System.currentTimeMillis());
		return file(loan, "分期申请已通过审核，请到借款记录中确认借款", "分期申请已提交，完成征信查询后即可审核");
	}

	/** Files the loan: approved at once when its borrower's credit report is paid for, else under review. */
	private JSONObject file(Loan loan, String approved, String underReview) {
		store.loans.add(loan);
		CreditInquiry inquiry = store.creditInquiries.get(loan.memberId);
		JSONObject reply = Reply.ok();
		if (inquiry != null && inquiry.paid) {
			loan.state = Loan.APPROVED;
			reply.put("msg", approved);
		} else {
			reply.put("msg", underReview);
		}
		return reply;
	}

	/**
	 * 236 {user_id, amount, days, purpose_id}: the older loan home's small loan, a code of this
	 * stand-in's: refused while a loan is open, as 230 tells; else a loan of days under review, approved
	 * at once when the credit report is paid for, as 231's.
	 */
	JSONObject applySmallLoan(Params p) {
		Member member = p.member(store, "user_id");
		BigDecimal amount = p.decimal("amount", "借款金额");
		int days = p.integer("days", "借款期限");
		int purposeId = p.integer("purpose_id", "借款用途");
		if (amount.signum() <= 0 || days <= 0) {
			throw new Params.BadRequest("请选择借款金额和期限");
		}
		LoanPurpose chosen = null;
		for (LoanPurpose purpose : store.loanPurposes) {
			chosen = purpose.id == purposeId ? purpose : chosen;
		}
		if (chosen == null) {
			throw new Params.BadRequest("请选择借款用途");
		}
		if (openLoan(member) != null) {
			throw new Params.BadRequest("您还有一笔借款未结清，暂不能申请借款");
		}
		Loan loan = new Loan(String.valueOf(store.loans.size() + 1), member.id, Reply.money(amount), 0,
				chosen.name, System.currentTimeMillis());
		loan.days = days;
		return file(loan, "借款申请已通过审核，请到借款记录中确认借款", "借款申请已提交，请等待审核");
	}

	/** 232: the user's name, ID number and phone for the credit inquiry. */
	JSONObject creditInquiry(Params p) {
		Member member = p.member(store, "user_id");
		String name = p.text("user_name", "姓名");
		String idCard = p.text("id_card", "身份证号码").toUpperCase();
		String phone = p.text("user_phone", "手机号码");
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
			throw new Params.BadRequest("姓名必须为中文");
		}
		if (!validIdCard(idCard)) {
			throw new Params.BadRequest("请输入正确的身份证号码");
		}
		CreditInquiry old = store.creditInquiries.get(member.id);
		if (old != null && old.paid) {
			throw new Params.BadRequest("您已完成征信查询");
		}
		store.creditInquiries.put(member.id,
				new CreditInquiry(member.id, name, idCard, phone, System.currentTimeMillis()));
		JSONObject reply = Reply.ok();
		reply.put("msg", "提交成功");
		return reply;
	}

	/** 233: what the credit report costs, for whom, and the balance that pays for it. */
	JSONObject creditReportBill(Params p) {
		Member member = p.member(store, "user_id");
		CreditInquiry inquiry = inquiry(member);
		JSONObject reply = Reply.ok();
		reply.put("name", inquiry.name);
		reply.put("idCard", inquiry.idCard.substring(0, 4) + "**********" + inquiry.idCard.substring(14));
		reply.put("fee", Reply.moneyText(store.creditReportFee));
		reply.put("balance", Reply.moneyText(member.balance));
		reply.put("paid", inquiry.paid);
		return reply;
	}

	/** 234: pays for the credit report from the balance; the user's loans under review are then approved. */
	JSONObject payCreditReport(Params p) {
		Member member = p.member(store, "user_id");
		CreditInquiry inquiry = inquiry(member);
		if (inquiry.paid) {
			throw new Params.BadRequest("征信报告已支付");
		}
		if (member.balance.compareTo(store.creditReportFee) < 0) {
			return Reply.error(NO_BALANCE, "余额不足");
		}
		member.balance = member.balance.subtract(store.creditReportFee);
		store.addFunds(member, FundsRecord.EXPENSE, "征信报告", "征信报告查询费", store.creditReportFee,
				System.currentTimeMillis());
		inquiry.paid = true;
		for (Loan loan : store.loans) {
			if (loan.memberId.equals(member.id) && loan.state == Loan.REVIEWING) {
				loan.state = Loan.APPROVED;
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "支付成功");
		return reply;
	}

	/** 235: the user's next step: 1 fill in the base information, 2 pay for the credit report, 3 read the report. */
	JSONObject nextStep(Params p) {
		Member member = p.member(store, "user_id");
		CreditInquiry inquiry = store.creditInquiries.get(member.id);
		JSONObject reply = Reply.ok();
		reply.put("step", inquiry == null ? 1 : inquiry.paid ? 3 : 2);
		return reply;
	}

	// ---- publishing a bid on a loan product ------------------------------------------------

	/** 18: the loan products. */
	JSONObject products(Params p) {
		JSONArray list = new JSONArray();
		for (LoanProduct product : store.loanProducts) {
			JSONObject row = new JSONObject(true);
			row.put("id", product.id);
			row.put("name", product.name);
			row.put("fitCrowd", product.fitCrowd);
			row.put("smallImageFilename", product.smallImageFilename);
			row.put("applicantCondition", product.applicantCondition);
			row.put("minAmount", product.minAmount);
			row.put("maxAmount", product.maxAmount);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", list.size());
		reply.put("list", list);
		return reply;
	}

	/** 19: a product's description, and whether the user (id) may publish on it. */
	JSONObject productDetails(Params p) {
		LoanProduct product = product(p);
		Member member = store.members.get(p.optional("id"));
		JSONArray repayWay = new JSONArray();
		for (RepaymentMethod method : store.repaymentMethods) {
			if (method.isUse) {
				JSONObject way = new JSONObject(true);
				way.put("id", method.id);
				way.put("name", method.name);
				repayWay.add(way);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("isLogin", member != null);
		reply.put("isEmailVerified", member != null && member.emailActivated);
		reply.put("isAddBaseInfo", member != null && member.addBaseInfo);
		reply.put("applyconditons", product.applicantCondition);
		reply.put("suitsCrowd", product.fitCrowd);
		reply.put("periodYear", String.join(",", product.periodYears));
		reply.put("periodMonth", String.join(",", product.periodMonths));
		reply.put("periodDay", String.join(",", product.periodDays));
		reply.put("tenderTime", String.join(",", product.tenderDays));
		reply.put("loanRate", rate(product.minRate) + "-" + rate(product.maxRate));
		reply.put("repayWay", repayWay.toJSONString());
		reply.put("limitRange", product.minAmount + "-" + product.maxAmount);
		reply.put("productFeatures", product.productFeatures);
		reply.put("poundage", product.poundage);
		reply.put("uditTime", String.valueOf(product.auditDays));
		reply.put("reviewMaterial", materialNames(product.requiredItems));
		reply.put("optReviewMaterial", materialNames(product.optionalItems));
		return reply;
	}

	/** 20: what a bid on the product may be: purposes, terms, rates, repayment methods. */
	JSONObject publishOptions(Params p) {
		LoanProduct product = product(p);
		JSONArray purposes = new JSONArray();
		for (LoanPurpose purpose : store.loanPurposes) {
			JSONObject row = new JSONObject(true);
			row.put("id", purpose.id);
			row.put("name", purpose.name);
			purposes.add(row);
		}
		JSONArray repayWay = new JSONArray();
		for (RepaymentMethod method : store.repaymentMethods) {
			JSONObject row = new JSONObject(true);
			row.put("id", method.id);
			row.put("name", method.name);
			row.put("isUse", method.isUse);
			repayWay.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("minInterestRate", product.minRate);
		reply.put("maxInterestRate", product.maxRate);
		reply.put("maxCopies", product.maxCopies);
		reply.put("purpose", purposes);
		reply.put("tenderTimeArray", product.tenderDays);
		reply.put("minInvestAmount", product.minInvestAmount);
		reply.put("periodYearArray", product.periodYears);
		reply.put("periodMonthArray", product.periodMonths);
		reply.put("periodDayArray", product.periodDays);
		reply.put("loanImageType", product.loanImageType);
		reply.put("loanImageFilename", product.loanImageFilename);
		reply.put("repayWay", repayWay);
		return reply;
	}

	/**
	 * 21: publishes a bid on the product. Every value is checked against the product; the reply
	 * names the required audit items the user has no valid material for (they are added to the
	 * user's materials) and the bid's number.
	 */
	JSONObject publish(Params p) {
		LoanProduct product = product(p);
		Member member = p.member(store, "userId");
		int purposeId = p.integer("purposeId", "借款用途");
		boolean purposeKnown = false;
		for (LoanPurpose purpose : store.loanPurposes) {
			purposeKnown |= purpose.id == purposeId;
		}
		if (!purposeKnown) {
			throw new Params.BadRequest("请选择借款用途");
		}
		String title = p.text("title", "借款标题");
		BigDecimal amount = p.decimal("amount", "借款金额");
		if (amount.compareTo(new BigDecimal(product.minAmount)) < 0
				|| amount.compareTo(new BigDecimal(product.maxAmount)) > 0) {
			throw new Params.BadRequest("借款金额须在" + product.minAmount + "至" + product.maxAmount + "元之间");
		}
		int unit = p.integer("periodUnit", "借款期限单位");
		String period = p.text("period", "借款期限");
		List<String> periods = unit == -1 ? product.periodYears : unit == 0 ? product.periodMonths
				: unit == 1 ? product.periodDays : null;
		if (periods == null || !periods.contains(period)) {
			throw new Params.BadRequest("请选择借款期限");
		}
		RepaymentMethod method = store.repaymentMethod(p.integer("repaymentTypeId", "还款方式"));
		if (method == null || !method.isUse) {
			throw new Params.BadRequest("请选择还款方式");
		}
		if (unit == 1 && method.id != RepaymentMethod.ONE_OFF) {
			throw new Params.BadRequest("以天为期限的借款须一次性还款");
		}
		String tender = p.text("repaymentId", "招标方式");
		if ("1".equals(tender)) {
			if (p.decimal("minInvestAmount", "最低投标金额").compareTo(new BigDecimal(product.minInvestAmount)) < 0) {
				throw new Params.BadRequest("最低投标金额不能低于" + product.minInvestAmount + "元");
			}
		} else if ("2".equals(tender)) {
			BigDecimal average = p.decimal("averageInvestAmount", "平均招标金额");
			if (average.signum() <= 0 || amount.remainder(average).signum() != 0) {
				throw new Params.BadRequest("份数不能为小数");
			}
			if (amount.divide(average).compareTo(new BigDecimal(product.maxCopies)) > 0) {
				throw new Params.BadRequest("份数不能超过" + product.maxCopies + "份");
			}
		} else {
			throw new Params.BadRequest("请设置招标金额");
		}
		if (!product.tenderDays.contains(p.text("investPeriod", "满标期限"))) {
			throw new Params.BadRequest("请选择满标期限");
		}
		BigDecimal apr = p.decimal("apr", "年利率");
		if (apr.floatValue() < product.minRate || apr.floatValue() > product.maxRate) {
			throw new Params.BadRequest("年利率须在" + rate(product.minRate) + "%至" + rate(product.maxRate) + "%之间");
		}
		if (product.loanImageType == 0) {
			p.text("imageFilename", "借款图片");
		}
		p.text("description", "借款详情");
		String bonusType = p.text("bonusType", "投标奖励");
		if ("1".equals(bonusType)) {
			p.decimal("bonus", "固定奖励");
		} else if ("2".equals(bonusType)) {
			p.decimal("awardScale", "奖励比例");
		} else if (!"0".equals(bonusType)) {
			throw new Params.BadRequest("请选择投标奖励");
		}

		long now = System.currentTimeMillis();
		String no = "JK" + new SimpleDateFormat("yyyyMMdd").format(new Date(now))
				+ String.format("%04d", store.publishedBids.size() + 1);
		store.publishedBids.add(new PublishedBid(no, member.id, product, title, Reply.money(amount), now));
		JSONArray required = new JSONArray();
		for (AuditItem item : product.requiredItems) {
			AuditMaterial material = material(member, item);
			if (material == null) {
				material = new AuditMaterial(String.valueOf(store.auditMaterials.size() + 1), member.id, item);
				store.auditMaterials.add(material);
			}
			if (material.status(now) != AuditMaterial.VALID) {
				JSONObject auditItem = new JSONObject(true);
				auditItem.put("name", item.name);
				JSONObject row = new JSONObject(true);
				row.put("auditItem", auditItem);
				required.add(row);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "发布成功");
		reply.put("bidNo", no);
		reply.put("requiredAuditItem", required);
		return reply;
	}

	/** 94: the user's audit materials, ten a page. */
	JSONObject materials(Params p) {
		Member member = p.member(store);
		int page = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		List<AuditMaterial> mine = new ArrayList<AuditMaterial>();
		for (AuditMaterial material : store.auditMaterials) {
			if (material.memberId.equals(member.id)) {
				mine.add(material);
			}
		}
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (int i = Math.max(page - 1, 0) * 10; i < mine.size() && rows.size() < 10; i++) {
			AuditMaterial material = mine.get(i);
			int status = material.status(now);
			JSONObject row = new JSONObject(true);
			row.put("id", material.id);
			row.put("no", String.format("SH%06d", Integer.parseInt(material.id)));
			row.put("name", material.item.name);
			row.put("status", status);
			row.put("strStatus", describe(material, status));
			row.put("mark", material.id);
			row.put("sign", sign(material));
			if (material.expireTime > 0) {
				row.put("expire_time", time(material.expireTime));
			}
			rows.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totalNum", mine.size());
		reply.put("page", rows);
		return reply;
	}

	/** 95: one audit material (by its mark) with its item's rules and the products that ask for it. */
	JSONObject materialDetails(Params p) {
		Member member = p.member(store);
		AuditMaterial material = null;
		for (AuditMaterial candidate : store.auditMaterials) {
			if (candidate.memberId.equals(member.id) && candidate.id.equals(p.optional("mark"))) {
				material = candidate;
			}
		}
		if (material == null) {
			throw new Params.BadRequest("审核资料不存在");
		}
		JSONArray products = new JSONArray();
		for (LoanProduct product : store.loanProducts) {
			if (product.requiredItems.contains(material.item) || product.optionalItems.contains(material.item)) {
				products.add(product.smallImageFilename);
			}
		}
		JSONObject item = new JSONObject(true);
		item.put("period", material.item.periodMonths);
		item.put("status", String.valueOf(material.status(System.currentTimeMillis())));
		if (material.expireTime > 0) {
			item.put("expire_time", time(material.expireTime));
		}
		if (material.submitTime > 0) {
			item.put("time", time(material.submitTime));
		}
		if (material.auditTime > 0) {
			item.put("audit_time", time(material.auditTime));
		}
		item.put("productNames", products);
		JSONArray items = new JSONArray();
		items.add(item);
		JSONObject reply = Reply.ok();
		reply.put("auditItemName", material.item.name);
		reply.put("creditScore", material.item.creditScore);
		reply.put("auditCycle", material.item.auditDays);
		reply.put("items", items);
		return reply;
	}

	/** 157: adds an uploaded file to the material that sign names. */
	JSONObject uploadMaterial(Params p) {
		Member member = p.member(store, "userId");
		AuditMaterial material = bySign(member, p.text("sign", "资料标识"));
		String file = p.text("items", "资料文件");
		if (material.state == AuditMaterial.AUDITING) {
			throw new Params.BadRequest("资料审核中，不能上传");
		}
		material.files.add(file);
		JSONObject reply = Reply.ok();
		reply.put("msg", "上传成功");
		return reply;
	}

	/** 159: submits the material that sign names for audit, paying its item's fee from the balance. */
	JSONObject submitMaterial(Params p) {
		Member member = p.member(store, "userId");
		AuditMaterial material = bySign(member, p.text("sign", "资料标识"));
		long now = System.currentTimeMillis();
		if (material.state == AuditMaterial.AUDITING || material.status(now) == AuditMaterial.VALID) {
			throw new Params.BadRequest("该资料无需提交");
		}
		if (material.files.isEmpty()) {
			throw new Params.BadRequest("请先上传资料");
		}
		if (member.balance.compareTo(material.item.fee) < 0) {
			return Reply.error(NO_BALANCE, "余额不足");
		}
		member.balance = member.balance.subtract(material.item.fee);
		if (material.item.fee.signum() > 0) {
			store.addFunds(member, FundsRecord.EXPENSE, "审核费", material.item.name + "审核费", material.item.fee, now);
		}
		material.state = AuditMaterial.AUDITING;
		material.submitTime = now;
		material.expireTime = 0;
		material.auditTime = 0;
		JSONObject reply = Reply.ok();
		reply.put("msg", "提交成功，请等待审核");
		return reply;
	}

	/** 160: drops the files uploaded to materials not yet submitted. */
	JSONObject cancelUploads(Params p) {
		Member member = p.member(store, "userId");
		long now = System.currentTimeMillis();
		int dropped = 0;
		for (AuditMaterial material : store.auditMaterials) {
			int status = material.status(now);
			if (material.memberId.equals(member.id) && status != AuditMaterial.AUDITING
					&& status != AuditMaterial.VALID && !material.files.isEmpty()) {
				material.files.clear();
				dropped++;
			}
		}
		if (dropped == 0) {
			throw new Params.BadRequest("没有未提交的资料");
		}
		JSONObject reply = Reply.ok();
		reply.put("msg", "已取消" + dropped + "项未提交的资料");
		return reply;
	}

	/** 109: the user's email address ("" when none) and whether it is activated. */
	JSONObject emailStatus(Params p) {
		Member member = p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("status", member.emailActivated);
		reply.put("emailaddress", member.email == null ? "" : member.email);
		return reply;
	}

	/** 25: sends the activation mail to the user's unactivated email. */
	JSONObject sendActivationMail(Params p) {
		Member member = p.member(store);
		if (member.email == null) {
			throw new Params.BadRequest("您还没有绑定邮箱");
		}
		if (member.emailActivated) {
			throw new Params.BadRequest("邮箱已激活");
		}
		store.activationMails.put(member.id, System.currentTimeMillis());
		JSONObject reply = Reply.ok();
		reply.put("msg", "激活邮件已发送至" + member.email);
		return reply;
	}

	// ---- helpers ---------------------------------------------------------------------------


	/** The member's loan that "bidId" names. */
	private Loan loan(Member member, Params p) {
		String id = p.text("bidId", "借款编号");
		for (Loan loan : store.loans) {
			if (loan.id.equals(id) && loan.memberId.equals(member.id)) {
				return loan;
			}
		}
		throw new Params.BadRequest("借款不存在");
	}

	/** The member's loan that is still under way (not abandoned, not repaid), or null. */
	private Loan openLoan(Member member) {
		long now = System.currentTimeMillis();
		for (Loan loan : store.loans) {
			int status = loan.status(now);
			if (loan.memberId.equals(member.id) && status != Loan.ABANDONED && status != Loan.REPAID) {
				return loan;
			}
		}
		return null;
	}

	private CreditInquiry inquiry(Member member) {
		CreditInquiry inquiry = store.creditInquiries.get(member.id);
		if (inquiry == null) {
			throw new Params.BadRequest("请先填写基本信息");
		}
		return inquiry;
	}

	private LoanProduct product(Params p) {
		String id = p.text("productId", "借款产品");
		for (LoanProduct product : store.loanProducts) {
			if (product.id.equals(id)) {
				return product;
			}
		}
		throw new Params.BadRequest("借款产品不存在");
	}

	private AuditMaterial material(Member member, AuditItem item) {
		for (AuditMaterial material : store.auditMaterials) {
			if (material.memberId.equals(member.id) && material.item == item) {
				return material;
			}
		}
		return null;
	}

	private AuditMaterial bySign(Member member, String sign) {
		for (AuditMaterial material : store.auditMaterials) {
			if (material.memberId.equals(member.id) && sign(material).equals(sign)) {
				return material;
			}
		}
		throw new Params.BadRequest("审核资料不存在");
	}

	/** The token the app sends back to upload to and submit a material. */
	private static String sign(AuditMaterial material) {
		return material.memberId + "-" + material.id + "-" + material.item.id;
	}

	/** The words the loan list shows for a status. */
	private static String describe(int status) {
		switch (status) {
		case Loan.REVIEWING:
			return "审核中";
		case Loan.APPROVED:
			return "通过审核,请确认";
		case Loan.ABANDONED:
			return "已放弃";
		case Loan.PAID_OUT:
			return "放款成功";
		case Loan.REPAID:
			return "已还清";
		default:
			return "已逾期";
		}
	}

	private static String describe(AuditMaterial material, int status) {
		switch (status) {
		case AuditMaterial.AUDITING:
			return "审核中";
		case AuditMaterial.VALID:
			return "审核通过";
		case AuditMaterial.EXPIRED:
			return "已过期";
		default:
			return material.files.isEmpty() ? "未上传" : "已上传，待提交";
		}
	}

	/**
	 * The fine on an unpaid instalment past its due time: the instalment × Store.overdueFineRate ×
	 * the days (begun) overdue, as the repay tab charges it (RepayHandler).
	 */
	private BigDecimal fine(Instalment instalment, long now) {
		if (instalment.paid || instalment.dueTime >= now) {
			return BigDecimal.ZERO;
		}
		long days = (now - instalment.dueTime + DAY - 1) / DAY;
		return Reply.money(instalment.principal.add(instalment.interest).multiply(store.overdueFineRate)
				.multiply(new BigDecimal(days)));
	}

	/** A time as the app reads it: {"time": milliseconds}. */
	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}

	/** A rate without a needless ".0": 8.0 → "8", 8.5 → "8.5". */
	private static String rate(float rate) {
		return new BigDecimal(String.valueOf(rate)).stripTrailingZeros().toPlainString();
	}

	/** Audit items as the product details list them: JSON texts of {"auditItem": {"name": ...}}. */
	private static List<String> materialNames(List<AuditItem> items) {
		List<String> names = new ArrayList<String>();
		for (AuditItem item : items) {
			JSONObject auditItem = new JSONObject(true);
			auditItem.put("name", item.name);
			JSONObject row = new JSONObject(true);
			row.put("auditItem", auditItem);
			names.add(row.toJSONString());
		}
		return names;
	}

	/** An 18-character mainland ID number with a correct check character. */
	private static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
