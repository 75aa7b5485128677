package com.rennevel.manager;

import com.rennevel.utils.IDCardValidate;

/**
 * Yes/no check of a mainland resident identity card number.
 */
public class IdcardUtils {

	/**
	 * True for a valid 18-character number (area, birth date and check character); see
	 * IDCardValidate.
	 */
	public static boolean validateCard(String card) {
		return IDCardValidate.chekIdCard(0, card).isEmpty();
	}
}
