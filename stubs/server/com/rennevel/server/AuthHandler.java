// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONObject;
import com.rennevel.engine.ServerConfig;
import com.rennevel.server.Store.Member;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Accounts: login and logout, SMS codes, register, password reset, and the risk-control token.
 * An SMS code is only kept in {@link Store#smsCodes} (a real server would text it; tests read it there).
 */
final class AuthHandler {

	/** A request refused for what it asks (wrong password, wrong code, taken mobile...); msg says why. */
	static final int REFUSED = 4;

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	AuthHandler(Store store) {
		this.store = store;
	}

	/**
	 * 1, login: name (user name or mobile), pwd → the user the app keeps (entity.User): id, username,
	 * headImg, cookieId (a new session), spreadCode, spreadLink, availableBalance, and the side
	 * menu's creditLimit (credit score times Store.creditAmountKey) and creditRating (the rank's picture).
	 */
	JSONObject login(Params p) {
		String name = p.text("name", "账号");
		String password = p.password("pwd", "密码");
		Member member = store.memberByName(name);
		if (member == null || !member.password.equals(password)) {
			return Reply.error(REFUSED, "用户名或密码错误");
		}
		member.cookieId = UUID.randomUUID().toString();
		JSONObject reply = Reply.ok();
		reply.put("msg", "登录成功");
		reply.put("id", member.id);
		reply.put("username", member.name);
		reply.put("headImg", member.headImg);
		reply.put("cookieId", member.cookieId);
		reply.put("spreadCode", member.name);
		reply.put("spreadLink", ServerConfig.getServerRoot() + "/reg?recommendName=" + member.name);
		reply.put("availableBalance", Reply.money(member.balance));
		reply.put("creditLimit", String.valueOf(store.creditScore(member.id) * store.creditAmountKey));
		reply.put("creditRating", store.creditRank(member.id).image);
		return reply;
	}

	/** 4: cellPhone → a new six-digit code for that number (kept in the store, not sent back). */
	JSONObject sendSmsCode(Params p) {
		String mobile = mobile(p, "cellPhone");
		store.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		JSONObject reply = Reply.ok();
		reply.put("msg", "短信验证码已发送");
		return reply;
	}

	/** 5: cellPhone, randomCode → ok when it is the code last sent there; the number may then reset its password (6). */
	JSONObject checkSmsCode(Params p) {
		String mobile = mobile(p, "cellPhone");
		if (!p.text("randomCode", "验证码").equals(store.smsCodes.get(mobile))) {
			return Reply.error(REFUSED, "验证码错误");
		}
		store.verifiedMobiles.add(mobile);
		return Reply.ok();
	}

	/** 6: cellPhone, newpwd → the password of the user with that (just verified) mobile is replaced. */
	JSONObject resetPassword(Params p) {
		String mobile = mobile(p, "cellPhone");
		String password = password(p, "newpwd");
		Member member = memberByMobile(mobile);
		if (member == null) {
			return Reply.error(REFUSED, "该手机号未注册");
		}
		if (!store.verifiedMobiles.remove(mobile)) {
			return Reply.error(REFUSED, "请先验证手机号");
		}
		store.smsCodes.remove(mobile);
		member.password = password;
		JSONObject reply = Reply.ok();
		reply.put("msg", "密码重置成功");
		return reply;
	}

	/**
	 * 166, register: mobile (also the user name), smsCode, password, recommendName (may be empty),
	 * bqs_key, fromCode → a new user.
	 */
	JSONObject register(Params p) {
		String mobile = mobile(p, "mobile");
		String code = p.text("smsCode", "短信验证码");
		String password = password(p, "password");
		String recommendName = p.has("recommendName") ? p.text("recommendName", "推荐人") : "";
		if (store.memberByName(mobile) != null) {
			return Reply.error(REFUSED, "该手机号已注册");
		}
		if (!code.equals(store.smsCodes.get(mobile))) {
			return Reply.error(REFUSED, "短信验证码错误");
		}
		if (!recommendName.isEmpty() && store.memberByName(recommendName) == null) {
			return Reply.error(REFUSED, "推荐人不存在");
		}
		store.smsCodes.remove(mobile);
		Member member = store.addMember(mobile, password, mobile);
		member.recommendName = recommendName;
		member.bqsKey = p.has("bqs_key") ? p.optional("bqs_key") : "";
		member.fromCode = p.has("fromCode") ? p.optional("fromCode") : "";
		JSONObject reply = Reply.ok();
		reply.put("msg", "注册成功");
		return reply;
	}

	/** 197, logout: id → the session ends. */
	JSONObject logout(Params p) {
		p.member(store).cookieId = null;
		JSONObject reply = Reply.ok();
		reply.put("msg", "已退出");
		return reply;
	}

	/** 229: id, bqs_key → the user's risk-control token is kept. */
	JSONObject riskToken(Params p) {
		p.member(store).bqsKey = p.text("bqs_key", "风控标识");
		return Reply.ok();
	}

	private static String mobile(Params p, String name) {
		String mobile = p.text(name, "手机号");
		if (!MOBILE.matcher(mobile).matches()) {
			throw new Params.BadRequest("手机号码格式不正确");
		}
		return mobile;
	}

	/** A new password: 6 to 20 characters, as the screens ask. */
	private static String password(Params p, String name) {
		String password = p.password(name, "密码");
		if (password.length() < 6 || password.length() > 20) {
			throw new Params.BadRequest("密码长度应为6-20位");
		}
		return password;
	}

	private Member memberByMobile(String mobile) {
		for (Member member : store.members.values()) {
			if (mobile.equals(member.mobile)) {
				return member;
			}
		}
		return null;
	}
}
