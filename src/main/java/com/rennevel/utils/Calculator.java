package com.rennevel.utils;

import java.text.DecimalFormat;

/**
 * Expected income of an investment, worked out on the device the way PubBorrowActivity works out a
 * loan's interest.
 */
public class Calculator {

	/** Repayment type 1: equal monthly instalments of principal and interest (等额本息). */
	public static final int EQUAL_INSTALMENTS = 1;

	/**
	 * "预期收益：X元" for the amount at the annual rate (percent) over the period. unit is -1 for
	 * years, 0 for months and 1 for days (a 360-day year). Equal instalments earn the interest of
	 * the monthly annuity, with a day term counted as one month; every other type earns simple
	 * interest. Example: 12000 at 12% for 12 months gives 794.23 by instalments, 1,440.00 otherwise.
	 */
	public static CharSequence getFormattedRate(int amount, int repayType, float annualRate, int period, int unit) {
		double monthRate = annualRate / 12.0 / 100;
		double interest;
		int months;
		if (unit == 0) {
			interest = monthRate * period * amount;
			months = period;
		} else if (unit == 1) {
			interest = annualRate / 360.0 / 100 * period * amount;
			months = 1;
		} else {
			interest = annualRate / 100.0 * period * amount;
			months = period * 12;
		}
		if (repayType == EQUAL_INSTALMENTS) {
			double factor = Math.pow(1 + monthRate, months);
			interest = amount * monthRate * factor / (factor - 1) * months - amount;
		}
		return "预期收益：" + new DecimalFormat("#,##0.00").format(interest) + "元";
	}
}
