// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Replies of the stand-in: JSON with "error" (-1 on success) and "msg", plus the caller's fields. */
final class Reply {

	static final int OK = -1;
	static final int LOGIN_EXPIRED = -2;
	static final int LOGIN_TIMEOUT = -3;
	static final int BAD_SIGNATURE = 1;
	static final int UNKNOWN_OPT = 2;
	static final int BAD_PARAMETER = 3;

	private Reply() {
	}

	static JSONObject ok() {
		JSONObject reply = new JSONObject(true);
		reply.put("error", OK);
		reply.put("msg", "成功");
		return reply;
	}

	static JSONObject error(int code, String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("error", code);
		reply.put("msg", msg);
		return reply;
	}

	/** An amount of money: two decimals, half up. */
	static BigDecimal money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	/** An amount of money as text with two decimals, e.g. "1234.50". */
	static String moneyText(BigDecimal value) {
		return money(value).toPlainString();
	}
}
