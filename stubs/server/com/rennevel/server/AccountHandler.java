// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennevel.engine.ServerConfig;
import com.rennevel.server.Store.Investment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Mail;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.Option;
import com.rennevel.server.Store.PlanInvestment;
import com.rennevel.server.Store.Report;
import com.rennevel.server.Store.SysMessage;
import com.rennevel.server.Store.Welfare;
import com.rennevel.server.Store.WelfareTicket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The account tab and its screens: the account summary, the update check, the security settings
 * (passwords, phone, email, security questions, real name), system messages, the personal
 * information form, promotion, messages to other users, reports, and welfare.
 */
final class AccountHandler {

	/** A request refused for what it asks (wrong code, wrong answer, taken mobile...); msg says why. */
	static final int REFUSED = 4;
	/** 178: the name and ID card number do not belong together. */
	static final int MISMATCH = -3;
	/** 199: the user has no custody account yet (the app offers to open one). */
	static final int NO_ACCOUNT = -233;

	private static final int PAGE_SIZE = 10;
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	private final Store store;

	AccountHandler(Store store) {
		this.store = store;
	}

	// ---- account summary ------------------------------------------------------------------------

	/**
	 * 175 {type, id}: what the account tab shows: names, the balance and the total (balance and the
	 * amounts frozen by open offers and by bids not yet paid out, Store.frozen), the photo, the
	 * invitation's rules, the interest received so far (cumIncome, as 195 counts it), and how much
	 * welfare can be used.
	 */
	JSONObject summary(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONObject reply = Reply.ok();
		reply.put("realityName", member.realityName);
		reply.put("userName", member.name);
		reply.put("userStatus", true);
		reply.put("userBalance", Reply.money(member.balance));
		reply.put("balanceSum", Reply.money(member.balance.add(store.frozen(member))));
		reply.put("freeze", Reply.money(store.frozen(member)));
		reply.put("userPhoto", member.headImg);
		reply.put("recommend", store.invitationRules);
		reply.put("cumIncome", Reply.money(store.returns(member, now).receivedInterest));
		int usable = 0;
		for (Welfare welfare : store.welfares) {
			if (welfare.memberId.equals(member.id) && Welfare.USABLE.equals(welfare.status(now))) {
				usable++;
			}
		}
		for (WelfareTicket ticket : store.welfareTickets) {
			if (ticket.memberId.equals(member.id) && ticket.status(now) == WelfareTicket.USABLE) {
				usable++;
			}
		}
		reply.put("welfareNumberSum", usable);
		return reply;
	}

	/**
	 * 199 {id}: the custody account's available and frozen amounts; NO_ACCOUNT while the user has
	 * not opened one (a custody account is opened under a verified real name).
	 */
	JSONObject custodyBalance(Params p) {
		Member member = p.member(store);
		if (member.realityName == null) {
			return Reply.error(NO_ACCOUNT, "您还未开通资金托管账户");
		}
		JSONObject reply = Reply.ok();
		reply.put("pBlance", Reply.moneyText(member.balance));
		reply.put("pFreeze", Reply.moneyText(store.frozen(member)));
		return reply;
	}

	/** 216 {deviceType}: the newest app for the device (1: Android), its download path and version code. */
	JSONObject update(Params p) {
		if (!"1".equals(p.text("deviceType", "设备类型"))) {
			throw new Params.BadRequest("暂不支持该设备");
		}
		JSONObject reply = Reply.ok();
		reply.put("path", store.androidApkPath);
		reply.put("code", store.androidVersionCode);
		return reply;
	}

	// ---- security -------------------------------------------------------------------------------

	/** 138 {user_id}: which security settings the user has, the email and mobile, and the real name. */
	JSONObject securityInfo(Params p) {
		Member member = p.member(store, "user_id");
		JSONObject reply = Reply.ok();
		reply.put("payPasswordStatus", member.payPassword != null);
		reply.put("SecretStatus", member.questionIds != null);
		reply.put("email", member.email);
		reply.put("emailStatus", member.emailActivated);
		reply.put("mobile", member.mobile);
		reply.put("teleStatus", member.mobile != null);
		reply.put("realityName", member.realityName);
		return reply;
	}

	/**
	 * 111 {id}: whether a safe phone is bound, and its number. Without one the number is the text
	 * "null", which is what the app reads a JSON null as and what it tests for.
	 */
	JSONObject phoneStatus(Params p) {
		Member member = p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("status", member.mobile != null);
		reply.put("phoneNum", member.mobile == null ? "null" : member.mobile);
		return reply;
	}

	/**
	 * 105 {id, oldloginpwd, cellPhone, randomCode, newloginpwd}: a new login password, after the
	 * current one and an SMS code sent to the user's phone.
	 */
	JSONObject changeLoginPassword(Params p) {
		Member member = p.member(store);
		String old = p.password("oldloginpwd", "原密码");
		checkCode(member, p);
		String password = newPassword(p, "newloginpwd", "新密码");
		if (!old.equals(member.password)) {
			return Reply.error(REFUSED, "原密码错误");
		}
		member.password = password;
		store.smsCodes.remove(member.mobile);
		JSONObject reply = Reply.ok();
		reply.put("msg", "登录密码修改成功，请重新登录");
		return reply;
	}

	/**
	 * 104 {id, currentdealpwd, newdealpwd, cellPhone, randomCode}: a new trade password, after the
	 * current one and an SMS code sent to the user's phone.
	 */
	JSONObject changeTradePassword(Params p) {
		Member member = p.member(store);
		String old = p.password("currentdealpwd", "原交易密码");
		if (member.payPassword == null) {
			return Reply.error(REFUSED, "您还没有设置交易密码");
		}
		if (!old.equals(member.payPassword)) {
			return Reply.error(REFUSED, "原交易密码错误");
		}
		return setTradePassword(member, p);
	}

	/** 103 {id, newdealpwd, cellPhone, randomCode}: sets (or resets) the trade password with an SMS code. */
	JSONObject resetTradePassword(Params p) {
		return setTradePassword(p.member(store), p);
	}

	private JSONObject setTradePassword(Member member, Params p) {
		checkCode(member, p);
		String password = newPassword(p, "newdealpwd", "交易密码");
		if (password.equals(member.password)) {
			return Reply.error(REFUSED, "交易密码不能与登录密码相同");
		}
		member.payPassword = password;
		store.smsCodes.remove(member.mobile);
		JSONObject reply = Reply.ok();
		reply.put("msg", "交易密码设置成功");
		return reply;
	}

	/** 7 {id, cellPhone, randomCode}: binds the number, checked by the SMS code sent to it, as the safe phone. */
	JSONObject bindPhone(Params p) {
		Member member = p.member(store);
		String mobile = p.text("cellPhone", "手机号码");
		if (!MOBILE.matcher(mobile).matches()) {
			throw new Params.BadRequest("手机号码格式不正确");
		}
		if (!p.text("randomCode", "验证码").equals(store.smsCodes.get(mobile))) {
			return Reply.error(REFUSED, "验证码错误");
		}
		Member owner = store.memberByName(mobile);
		if (owner != null && owner != member) {
			return Reply.error(REFUSED, "该手机号码已被使用");
		}
		member.mobile = mobile;
		store.smsCodes.remove(mobile);
		JSONObject reply = Reply.ok();
		reply.put("msg", "安全手机设置成功");
		return reply;
	}

	/** 110 {id, emailaddress}: binds the address as the safe email, unactivated, and sends it the activation mail. */
	JSONObject bindEmail(Params p) {
		Member member = p.member(store);
		String email = p.text("emailaddress", "邮箱地址");
		if (!EMAIL.matcher(email).matches()) {
			throw new Params.BadRequest("邮箱地址格式不正确");
		}
		for (Member other : store.members.values()) {
			if (other != member && email.equalsIgnoreCase(other.email)) {
				return Reply.error(REFUSED, "该邮箱已被使用");
			}
		}
		member.email = email;
		member.emailActivated = false;
		store.activationMails.put(member.id, System.currentTimeMillis());
		JSONObject reply = Reply.ok();
		reply.put("msg", "安全邮箱设置成功");
		return reply;
	}

	/** 106 {id}: whether the user has set security questions. */
	JSONObject questionStatus(Params p) {
		Member member = p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("questionStatus", member.questionIds != null);
		return reply;
	}

	/** 107: the security questions to pick from (questionArr[{id, name}]). */
	JSONObject questionBank(Params p) {
		JSONArray list = new JSONArray();
		for (Option question : store.securityQuestions) {
			JSONObject row = new JSONObject(true);
			row.put("id", question.id);
			row.put("name", question.name);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("questionArr", list);
		return reply;
	}

	/** 101 {id}: the user's three security questions (question1..3). */
	JSONObject questions(Params p) {
		Member member = p.member(store);
		if (member.questionIds == null) {
			return Reply.error(REFUSED, "您还没有设置安全问题");
		}
		JSONObject reply = Reply.ok();
		for (int i = 0; i < 3; i++) {
			reply.put("question" + (i + 1), question(member.questionIds[i]).name);
		}
		return reply;
	}

	/** 102 {id, answer1..3}: checks the answers to the user's security questions. */
	JSONObject checkAnswers(Params p) {
		Member member = p.member(store);
		if (member.questionIds == null) {
			return Reply.error(REFUSED, "您还没有设置安全问题");
		}
		for (int i = 0; i < 3; i++) {
			String answer = p.password("answer" + (i + 1), "安全问题" + (i + 1) + "的答案").trim();
			if (!answer.equals(member.answers[i])) {
				return Reply.error(REFUSED, "安全问题答案不正确");
			}
		}
		return Reply.ok();
	}

	/** 108 {id, question1..3, answer1..3}: sets three different questions and their answers. */
	JSONObject setQuestions(Params p) {
		Member member = p.member(store);
		int[] ids = new int[3];
		String[] answers = new String[3];
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			ids[i] = p.integer("question" + (i + 1), "安全问题" + (i + 1));
			if (question(ids[i]) == null) {
				throw new Params.BadRequest("请选择安全问题" + (i + 1));
			}
			if (!seen.add(ids[i])) {
				throw new Params.BadRequest("请选择三个不同的安全问题");
			}
			answers[i] = p.password("answer" + (i + 1), "安全问题" + (i + 1) + "的答案").trim();
			if (answers[i].isEmpty()) {
				throw new Params.BadRequest("请输入安全问题" + (i + 1) + "的答案");
			}
		}
		member.questionIds = ids;
		member.answers = answers;
		JSONObject reply = Reply.ok();
		reply.put("msg", "安全问题设置成功");
		return reply;
	}

	/**
	 * 178 {id, realityName, idNumber}: verifies the user's real name. The stand-in has no register of
	 * citizens: a number whose check digit is wrong, or that another user verified, does not match
	 * the name (MISMATCH).
	 */
	JSONObject verifyRealName(Params p) {
		Member member = p.member(store);
		if (member.realityName != null) {
			return Reply.error(REFUSED, "您已完成实名认证");
		}
		String name = p.text("realityName", "真实姓名");
		String idNumber = p.text("idNumber", "身份证号码").toUpperCase();
		if (!validIdCard(idNumber) || idNumberTaken(member, idNumber)) {
			return Reply.error(MISMATCH, "姓名与身份证号码不匹配");
		}
		member.realityName = name;
		member.idNumber = idNumber;
		JSONObject reply = Reply.ok();
		reply.put("msg", "实名认证成功");
		return reply;
	}

	// ---- system messages ------------------------------------------------------------------------

	/** 81 {id, currPage (0 or 1 for the first)}: the user's system messages, newest first, PAGE_SIZE a page. */
	JSONObject sysMessages(Params p) {
		Member member = p.member(store);
		List<SysMessage> mine = new ArrayList<SysMessage>();
		for (SysMessage message : store.sysMessages) {
			if (message.memberId.equals(member.id)) {
				mine.add(message);
			}
		}
		Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
		JSONArray rows = new JSONArray();
		for (SysMessage message : mine) {
			JSONObject row = new JSONObject(true);
			row.put("id", message.id);
			row.put("title", message.title);
			row.put("content", message.content);
			row.put("read_status", message.read ? "已读" : "未读");
			row.put("time", time(message.time));
			rows.add(row);
		}
		// Both message screens count pages from 1; 0 is taken as the first page too.
		Params first = "0".equals(p.optional("currPage")) ? new Params(Collections.singletonMap("currPage", "1")) : p;
		JSONObject reply = Reply.ok();
		reply.put("page", page(rows, first, PAGE_SIZE));
		return reply;
	}

	/** 85 {id, ids}: marks the user's system messages and received mails with these ids (comma-separated) read. */
	JSONObject markRead(Params p) {
		for (SysMessage message : messages(p)) {
			message.read = true;
		}
		for (Mail mail : receivedMails(p)) {
			mail.read = true;
		}
		return Reply.ok();
	}

	/** 86 {id, ids}: marks them unread. */
	JSONObject markUnread(Params p) {
		for (SysMessage message : messages(p)) {
			message.read = false;
		}
		for (Mail mail : receivedMails(p)) {
			mail.read = false;
		}
		return Reply.ok();
	}

	/** The mails in the user's inbox that "ids" names (85 and 86 mark mails as well as system messages). */
	private List<Mail> receivedMails(Params p) {
		Member member = p.member(store);
		List<Mail> found = new ArrayList<Mail>();
		for (String id : p.text("ids", "消息").split(",")) {
			for (Mail mail : store.mails) {
				if (mail.receiverId.equals(member.id) && !mail.deletedByReceiver
						&& String.valueOf(mail.id).equals(id.trim())) {
					found.add(mail);
				}
			}
		}
		return found;
	}

	/** 82 {id, ids}: deletes them. */
	JSONObject deleteSysMessages(Params p) {
		store.sysMessages.removeAll(messages(p));
		JSONObject reply = Reply.ok();
		reply.put("msg", "删除成功");
		return reply;
	}

	/** The user's system messages that "ids" names; an id that is neither one of them nor a received mail is refused. */
	private List<SysMessage> messages(Params p) {
		Member member = p.member(store);
		List<SysMessage> found = new ArrayList<SysMessage>();
		for (String id : p.text("ids", "消息").split(",")) {
			SysMessage message = null;
			for (SysMessage candidate : store.sysMessages) {
				if (candidate.memberId.equals(member.id) && String.valueOf(candidate.id).equals(id.trim())) {
					message = candidate;
				}
			}
			if (message == null && !isReceivedMail(member, id.trim())) {
				throw new Params.BadRequest("消息不存在");
			}
			if (message == null) {
				continue;
			}
			found.add(message);
		}
		return found;
	}

	private boolean isReceivedMail(Member member, String id) {
		for (Mail mail : store.mails) {
			if (mail.receiverId.equals(member.id) && !mail.deletedByReceiver && String.valueOf(mail.id).equals(id)) {
				return true;
			}
		}
		return false;
	}

	// ---- personal information -------------------------------------------------------------------

	/** 3 {id}: the personal information form, filled as saved, with the choices of its lists. */
	JSONObject personalInfo(Params p) {
		Member member = p.member(store);
		JSONObject reply = Reply.ok();
		reply.put("isAddBaseInfo", member.addBaseInfo);
		reply.put("realName", member.realityName);
		reply.put("idNo", member.idNumber);
		reply.put("sex", member.sex == 1 ? "男" : member.sex == 2 ? "女" : "");
		reply.put("age", member.age);
		reply.put("higtestEdu", member.education);
		reply.put("maritalStatus", member.marital);
		reply.put("CarStatus", member.car);
		reply.put("housrseStatus", member.house);
		reply.put("registedPlacePro", member.province);
		reply.put("registedPlaceCity", member.city);
		reply.put("email", member.email);
		reply.put("cellPhone1", member.mobile);
		reply.put("educationsList", options(store.educations));
		reply.put("maritalsList", options(store.maritals));
		reply.put("carList", options(store.cars));
		reply.put("housesList", options(store.houses));
		reply.put("provinceList", options(store.provinces));
		JSONArray cities = new JSONArray();
		for (Option city : store.cities) {
			JSONObject row = new JSONObject(true);
			row.put("id", city.id);
			row.put("name", city.name);
			row.put("province_id", city.parentId);
			cities.add(row);
		}
		reply.put("cityList", cities);
		return reply;
	}

	/**
	 * 24 {id, realName, sex (1 男, 2 女), age, idNo, higtestEdu, registedPlacePro, registedPlaceCity,
	 * maritalStatus, CarStatus, housrseStatus}: saves the form. A verified real name and number
	 * cannot be changed here.
	 */
	JSONObject savePersonalInfo(Params p) {
		Member member = p.member(store);
		String name = p.text("realName", "真实姓名");
		String idNumber = p.text("idNo", "身份证号码").toUpperCase();
		if (!validIdCard(idNumber)) {
			throw new Params.BadRequest("身份证号码格式不正确");
		}
		if (member.realityName != null && !(member.realityName.equals(name) && member.idNumber.equals(idNumber))) {
			return Reply.error(REFUSED, "姓名、身份证号码与实名认证的不一致");
		}
		if (idNumberTaken(member, idNumber)) {
			return Reply.error(REFUSED, "该身份证号码已被使用");
		}
		int sex = p.integer("sex", "性别");
		if (sex != 1 && sex != 2) {
			throw new Params.BadRequest("请选择性别");
		}
		int age = p.integer("age", "年龄");
		if (age < 18 || age > 100) {
			throw new Params.BadRequest("年龄须在18到100岁之间");
		}
		int education = choice(p, "higtestEdu", "文化程度", store.educations);
		int marital = choice(p, "maritalStatus", "婚姻情况", store.maritals);
		int car = choice(p, "CarStatus", "购车情况", store.cars);
		int house = choice(p, "housrseStatus", "购房情况", store.houses);
		int province = choice(p, "registedPlacePro", "户口所在省份", store.provinces);
		int city = choice(p, "registedPlaceCity", "户口所在城市", store.cities);
		if (option(store.cities, city).parentId != province) {
			throw new Params.BadRequest("户口所在城市不在所选省份");
		}
		member.realityName = name;
		member.idNumber = idNumber;
		member.sex = sex;
		member.age = age;
		member.education = education;
		member.marital = marital;
		member.car = car;
		member.house = house;
		member.province = province;
		member.city = city;
		member.addBaseInfo = true;
		JSONObject reply = Reply.ok();
		reply.put("msg", "保存成功");
		return reply;
	}

	// ---- promotion ------------------------------------------------------------------------------

	/**
	 * 28 {id}: the link others register through and the user's promotion picture, its QR code,
	 * kept with the uploaded pictures to be served at promoteImg.
	 */
	JSONObject promotion(Params p) {
		Member member = p.member(store);
		String link = ServerConfig.getServerRoot() + "/reg?recommendName=" + member.name;
		String picture = "/images/promote/qrcode_" + member.id + ".png";
		store.uploads.put(picture, qrCode(link));
		JSONObject reply = Reply.ok();
		reply.put("promoteImg", picture);
		reply.put("spreadLink", link);
		return reply;
	}

	/** A 200 x 200 black-on-white PNG of the text's QR code. */
	private static byte[] qrCode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 29 {id, currPage}: the users who registered on the user's recommendation, newest first: what
	 * they borrowed and invested, whether that makes them active, and the CPS award it earned.
	 */
	JSONObject promotedMembers(Params p) {
		Member member = p.member(store);
		List<Member> promoted = promoted(member);
		Collections.sort(promoted, (a, b) -> Long.compare(b.registerTime, a.registerTime));
		JSONArray rows = new JSONArray();
		Calendar when = Calendar.getInstance();
		for (Member other : promoted) {
			BigDecimal borrowed = sum(loans(other, Long.MIN_VALUE, Long.MAX_VALUE));
			BigDecimal invested = sum(investments(other, Long.MIN_VALUE, Long.MAX_VALUE));
			when.setTimeInMillis(other.registerTime);
			JSONObject row = new JSONObject(true);
			row.put("id", other.id);
			row.put("name", other.name);
			row.put("recommend_user_id", member.id);
			row.put("time", time(other.registerTime));
			row.put("year", String.valueOf(when.get(Calendar.YEAR)));
			row.put("month", String.valueOf(when.get(Calendar.MONTH) + 1));
			row.put("is_active", String.valueOf(borrowed.add(invested).signum() > 0));
			row.put("bid_amount", Reply.moneyText(borrowed));
			row.put("invest_amount", Reply.moneyText(invested));
			row.put("cps_award", Reply.moneyText(borrowed.add(invested).multiply(store.cpsRate)));
			rows.add(row);
		}
		JSONObject page = page(rows, p, PAGE_SIZE);
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("page", page);
		return reply;
	}

	/**
	 * 96 {id}: the promotion income of each of the last 12 months in which something happened: the
	 * recommended users who registered then (active ones: those who have borrowed or invested), and
	 * the CPS reward on what recommended users borrowed and invested in that month.
	 */
	JSONObject promotionIncome(Params p) {
		Member member = p.member(store);
		List<Member> promoted = promoted(member);
		JSONArray rows = new JSONArray();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		month.add(Calendar.MONTH, -11);
		for (int i = 0; i < 12; i++) {
			long from = month.getTimeInMillis();
			int year = month.get(Calendar.YEAR);
			int monthNo = month.get(Calendar.MONTH) + 1;
			month.add(Calendar.MONTH, 1);
			long to = month.getTimeInMillis();
			int spread = 0;
			int effective = 0;
			BigDecimal business = BigDecimal.ZERO;
			for (Member other : promoted) {
				if (other.registerTime >= from && other.registerTime < to) {
					spread++;
					if (sum(loans(other, Long.MIN_VALUE, Long.MAX_VALUE))
							.add(sum(investments(other, Long.MIN_VALUE, Long.MAX_VALUE))).signum() > 0) {
						effective++;
					}
				}
				business = business.add(sum(loans(other, from, to))).add(sum(investments(other, from, to)));
			}
			if (spread == 0 && business.signum() == 0) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("year", year);
			row.put("month", monthNo);
			row.put("spread_user_account", String.valueOf(spread));
			row.put("effective_user_account", String.valueOf(effective));
			row.put("invalid_user_account", String.valueOf(spread - effective));
			row.put("cps_reward", Reply.moneyText(business.multiply(store.cpsRate)));
			rows.add(row);
		}
		JSONObject page = new JSONObject(true);
		page.put("page", rows);
		page.put("totalCount", rows.size());
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("page", page);
		return reply;
	}

	// ---- messages and reports -------------------------------------------------------------------

	/** 80 {id, receiverName, title, content}: sends another user a message. */
	JSONObject sendMail(Params p) {
		Member member = p.member(store);
		Member receiver = store.memberByName(p.text("receiverName", "收件人"));
		if (receiver == null) {
			return Reply.error(REFUSED, "收件人不存在");
		}
		if (receiver == member) {
			return Reply.error(REFUSED, "不能给自己发送站内信");
		}
		String title = p.text("title", "标题");
		String content = p.text("content", "内容");
		store.mails.add(new Mail(++store.lastMessageId, member.id, receiver.id, title, content,
				System.currentTimeMillis()));
		JSONObject reply = Reply.ok();
		reply.put("msg", "发送成功");
		return reply;
	}

	/** 69 {id, bidUserIdSign, bidIdSign, sign, reason}: reports the borrower of a bid (bidIdSign) or of a debt transfer (sign). */
	JSONObject report(Params p) {
		Member member = p.member(store);
		String borrower = p.text("bidUserIdSign", "被举报人");
		String bid = p.has("bidIdSign") ? p.optional("bidIdSign").trim() : "";
		String sign = p.has("sign") ? p.optional("sign").trim() : "";
		if (bid.isEmpty() && sign.isEmpty()) {
			throw new Params.BadRequest("请指明举报的借款");
		}
		String reason = p.text("reason", "举报原因");
		store.reports.add(new Report(member.id, borrower, bid, sign, reason, System.currentTimeMillis()));
		JSONObject reply = Reply.ok();
		reply.put("msg", "举报成功，我们会尽快处理");
		return reply;
	}

	// ---- welfare --------------------------------------------------------------------------------

	/** 185 {id, currPage, pageSize}: the user's red packets (types 1 and 2), newest first. */
	JSONObject redPackets(Params p) {
		return welfare(p, Arrays.asList(1, 2), false);
	}

	/** 186 {id, currPage, pageSize}: the user's interest and finance coupons (types 3 and 4). */
	JSONObject coupons(Params p) {
		return welfare(p, Arrays.asList(3, 4), false);
	}

	/** 187 {id, currPage, pageSize}: the user's welfare of every type that can no longer be used. */
	JSONObject spentWelfare(Params p) {
		return welfare(p, Arrays.asList(1, 2, 3, 4), true);
	}

	private JSONObject welfare(Params p, List<Integer> types, boolean spentOnly) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		JSONArray rows = new JSONArray();
		for (int i = store.welfares.size() - 1; i >= 0; i--) {
			Welfare welfare = store.welfares.get(i);
			String status = welfare.status(now);
			if (!welfare.memberId.equals(member.id) || !types.contains(welfare.type)
					|| spentOnly && Welfare.USABLE.equals(status)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", welfare.id);
			row.put("reward_type", String.valueOf(welfare.type));
			row.put("status", status);
			row.put("amount", welfare.amount.toPlainString());
			row.put("period", String.valueOf(welfare.period));
			row.put("min_expense", welfare.minExpense.toPlainString());
			row.put("expire_time", time(welfare.expireTime));
			rows.add(row);
		}
		return list(rows, p);
	}

	/** 200 {id, currPage, pageSize}: the user's cash-out tickets, newest first. */
	JSONObject welfareTickets(Params p) {
		Member member = p.member(store);
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray rows = new JSONArray();
		for (int i = store.welfareTickets.size() - 1; i >= 0; i--) {
			WelfareTicket ticket = store.welfareTickets.get(i);
			if (!ticket.memberId.equals(member.id)) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("id", ticket.id);
			row.put("status", ticket.status(now));
			row.put("mark", ticket.amount.toPlainString() + "元现金券");
			row.put("endTime", "有效期至" + day.format(ticket.endTime));
			row.put("source", "来源：" + ticket.source);
			rows.add(row);
		}
		return list(rows, p);
	}

	/** A page of rows as the welfare pages read it: totalNum and list. */
	private static JSONObject list(JSONArray rows, Params p) {
		JSONObject reply = Reply.ok();
		reply.put("totalNum", rows.size());
		reply.put("list", page(rows, p, 20).getJSONArray("page"));
		return reply;
	}

	// ---- helpers --------------------------------------------------------------------------------


	/** Checks cellPhone (the user's own number) and randomCode (the code last sent to it). */
	private void checkCode(Member member, Params p) {
		String mobile = p.text("cellPhone", "手机号码");
		if (member.mobile == null || !member.mobile.equals(mobile)) {
			throw new Params.BadRequest("请使用绑定的手机号码");
		}
		if (!p.text("randomCode", "验证码").equals(store.smsCodes.get(mobile))) {
			throw new Params.BadRequest("验证码错误");
		}
	}

	/** A new password: 6 to 20 characters, as the screens ask. */
	private static String newPassword(Params p, String name, String label) {
		String password = p.password(name, label);
		if (password.length() < 6 || password.length() > 20) {
			throw new Params.BadRequest(label + "须为6~20位");
		}
		return password;
	}

	private Option question(int id) {
		return option(store.securityQuestions, id);
	}

	private static Option option(List<Option> options, int id) {
		for (Option option : options) {
			if (option.id == id) {
				return option;
			}
		}
		return null;
	}

	/** The id a parameter names among the options; one that names none of them is refused. */
	private static int choice(Params p, String name, String label, List<Option> options) {
		int id = p.integer(name, label);
		if (option(options, id) == null) {
			throw new Params.BadRequest("请选择" + label);
		}
		return id;
	}

	private static JSONArray options(List<Option> options) {
		JSONArray list = new JSONArray();
		for (Option option : options) {
			JSONObject row = new JSONObject(true);
			row.put("id", option.id);
			row.put("name", option.name);
			list.add(row);
		}
		return list;
	}

	private boolean idNumberTaken(Member member, String idNumber) {
		for (Member other : store.members.values()) {
			if (other != member && idNumber.equals(other.idNumber)) {
				return true;
			}
		}
		return false;
	}

	/** An 18-digit ID card number with the right check digit. */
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

	/** The users who registered on this user's recommendation. */
	private List<Member> promoted(Member member) {
		List<Member> promoted = new ArrayList<Member>();
		for (Member other : store.members.values()) {
			if (member.name.equals(other.recommendName)) {
				promoted.add(other);
			}
		}
		return promoted;
	}

	/** The amounts of the member's cash loans applied for in [from, to). */
	private List<BigDecimal> loans(Member member, long from, long to) {
		List<BigDecimal> amounts = new ArrayList<BigDecimal>();
		for (Loan loan : store.loans) {
			if (loan.memberId.equals(member.id) && loan.time >= from && loan.time < to) {
				amounts.add(loan.amount);
			}
		}
		return amounts;
	}

	/** The amounts of the member's investments in bids and plans made in [from, to). */
	private List<BigDecimal> investments(Member member, long from, long to) {
		List<BigDecimal> amounts = new ArrayList<BigDecimal>();
		for (Investment investment : store.investments) {
			if (investment.memberId.equals(member.id) && investment.time >= from && investment.time < to) {
				amounts.add(investment.amount);
			}
		}
		for (PlanInvestment investment : store.planInvestments) {
			if (investment.memberId.equals(member.id) && investment.time >= from && investment.time < to) {
				amounts.add(investment.amount);
			}
		}
		return amounts;
	}

	private static BigDecimal sum(List<BigDecimal> amounts) {
		BigDecimal sum = BigDecimal.ZERO;
		for (BigDecimal amount : amounts) {
			sum = sum.add(amount);
		}
		return sum;
	}

	/** One page of rows by currPage (from 1) and pageSize, with the total count. */
	private static JSONObject page(JSONArray rows, Params p, int defaultSize) {
		int currPage = p.has("currPage") ? p.integer("currPage", "页码") : 1;
		int pageSize = p.has("pageSize") ? p.integer("pageSize", "每页条数") : defaultSize;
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
		return page;
	}

	private static JSONObject time(long millis) {
		JSONObject time = new JSONObject(true);
		time.put("time", millis);
		return time;
	}
}
