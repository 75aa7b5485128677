package com.rennevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a mainland resident identity card number (GB 11643): 18 characters, a known province
 * code, a real birth date and the check character.
 */
public class IDCardValidate {

	private static final Set<String> AREAS = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91"));
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	/**
	 * "" when the number is valid, otherwise why it is not. type is the kind of document; the app
	 * only checks the resident identity card (0).
	 */
	public static String chekIdCard(int type, String idCard) {
		String id = idCard.trim().toUpperCase();
		if (id.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return "身份证号码前17位应为数字，最后一位应为数字或X";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
			return "身份证生日不在有效范围";
		}
		if (!AREAS.contains(id.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		if (id.charAt(17) != CHECK.charAt(sum % 11)) {
			return "身份证校验码错误，不是合法的身份证号码";
		}
		return "";
	}
}
