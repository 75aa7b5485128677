package com.rennevel.manager;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Number formatting, input checks and masking of personal data for display.
 */
public class StringManager {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Two decimals without grouping, e.g. 1234.5 gives "1234.50".
	 */
	public static String parseDouble(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * The number in the text, or 0 when it holds none.
	 */
	public static double parseDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The whole part of the number in the text, e.g. "45.6" gives 45; 0 when it holds none.
	 */
	public static int parseInt(String value) {
		return (int) parseDouble(value);
	}

	/**
	 * A money amount with thousands grouping and two decimals, e.g. 12345.6 or "12345.6" gives
	 * "12,345.60"; anything that is not a number shows as "0.00".
	 */
	public static String parseAmount(Object amount) {
		return new DecimalFormat("#,##0.00").format(parseDouble(String.valueOf(amount)));
	}

	/**
	 * An 11-digit mainland mobile number starting with 13 to 19.
	 */
	public static boolean isMobileNO(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * True when the text is not empty and made only of Chinese characters.
	 */
	public static boolean isChinese(String text) {
		return CHINESE.matcher(text).matches();
	}

	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * Keeps the first three and last four digits, e.g. "138****5678".
	 */
	public static String getPhoStar(String phone) {
		if (phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * Keeps the first two characters of the name and the domain, e.g. "ab****@qq.com".
	 */
	public static String getEmailStar(String email) {
		int at = email.indexOf('@');
		if (at < 0) {
			return email;
		}
		return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
	}

	/**
	 * Keeps the first four and last four characters, e.g. "3301**********123X".
	 */
	public static String getIdentityStar(String idNo) {
		if (idNo.length() <= 8) {
			return idNo;
		}
		StringBuilder sb = new StringBuilder(idNo.substring(0, 4));
		for (int i = 8; i < idNo.length(); i++) {
			sb.append('*');
		}
		return sb.append(idNo.substring(idNo.length() - 4)).toString();
	}
}
