// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.rennevel.engine.DataHandler;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The parameters of one request (URL-decoded, without "_s"); missing or malformed ones throw BadRequest. */
final class Params {

	/** Turned into an error reply whose msg is the message. */
	static final class BadRequest extends RuntimeException {
		BadRequest(String msg) {
			super(msg);
		}
	}

	private final Map<String, String> values;

	Params(Map<String, String> values) {
		this.values = values;
	}

	/** The value, or null when it was not sent. */
	String optional(String name) {
		return values.get(name);
	}

	boolean has(String name) {
		String value = values.get(name);
		return value != null && !value.trim().isEmpty();
	}

	/** A value that must be sent and not blank; label names it in the error message. */
	String text(String name, String label) {
		if (!has(name)) {
			throw new BadRequest("请输入" + label);
		}
		return values.get(name).trim();
	}

	BigDecimal decimal(String name, String label) {
		String text = text(name, label);
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new BadRequest(label + "格式不正确");
		}
	}

	int integer(String name, String label) {
		String text = text(name, label);
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new BadRequest(label + "格式不正确");
		}
	}

	/** The logged-in user the request's "id" names; an unknown or missing one is an expired login (-2). */
	Store.Member member(Store store) {
		return member(store, "id");
	}

	/** The user the parameter "name" names; an unknown or missing one is an expired login (-2). */
	Store.Member member(Store store, String name) {
		Store.Member member = store.members.get(optional(name));
		if (member == null) {
			throw new LoginExpired();
		}
		return member;
	}

	/** The bid the parameter "borrowId" names; an unknown one is refused. */
	Store.Bid bid(Store store) {
		Store.Bid bid = store.bid(text("borrowId", "标的编号"));
		if (bid == null) {
			throw new BadRequest("该标不存在");
		}
		return bid;
	}

	/** Turned into the reply -2, "login expired". */
	static final class LoginExpired extends RuntimeException {
	}

	/** A password the app sent through DataHandler.encrypt3DES, decrypted. */
	String password(String name, String label) {
		String text = text(name, label);
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(DataHandler.DES_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new BadRequest(label + "格式不正确");
		}
	}
}
