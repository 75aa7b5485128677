// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.rennevel.server.Store.RepaymentMethod;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The repayment schedule of a loan: one row per monthly period, each amount rounded to the fen
 * (0.01 yuan), the last period absorbing the rounding. The monthly rate is the yearly rate / 12.
 * A term in days is always repaid at once: interest = principal × yearly rate × days / 365.
 */
final class Schedule {

	static final int DAYS_PER_YEAR = 365;

	/** One period: what is paid, split into principal and interest, and what is left to pay after it. */
	static final class Row {
		final int period;
		final BigDecimal payment;
		final BigDecimal principal;
		final BigDecimal interest;
		final BigDecimal stillPay;

		Row(int period, BigDecimal principal, BigDecimal interest, BigDecimal stillPay) {
			this.period = period;
			this.principal = principal;
			this.interest = interest;
			this.payment = principal.add(interest);
			this.stillPay = stillPay;
		}
	}

	private static final MathContext MC = MathContext.DECIMAL128;
	private static final BigDecimal HUNDRED = new BigDecimal(100);
	private static final BigDecimal TWELVE = new BigDecimal(12);

	final List<Row> rows;
	/** Principal plus interest over the whole term. */
	final BigDecimal total;
	final BigDecimal interest;

	private Schedule(List<BigDecimal> principals, List<BigDecimal> interests) {
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal interest = BigDecimal.ZERO;
		for (int i = 0; i < principals.size(); i++) {
			total = total.add(principals.get(i)).add(interests.get(i));
			interest = interest.add(interests.get(i));
		}
		List<Row> rows = new ArrayList<Row>();
		BigDecimal still = total;
		for (int i = 0; i < principals.size(); i++) {
			still = still.subtract(principals.get(i)).subtract(interests.get(i));
			rows.add(new Row(i + 1, principals.get(i), interests.get(i), still));
		}
		this.rows = Collections.unmodifiableList(rows);
		this.total = total;
		this.interest = interest;
	}

	/**
	 * The schedule for a principal lent at yearRatePercent (12 means 12 % a year) over term months,
	 * or term days when inDays, repaid by the method with this id (a RepaymentMethod constant).
	 */
	static Schedule of(int method, BigDecimal principal, BigDecimal yearRatePercent, int term, boolean inDays) {
		BigDecimal p = Reply.money(principal);
		BigDecimal yearRate = yearRatePercent.divide(HUNDRED, MC);
		BigDecimal monthRate = yearRate.divide(TWELVE, MC);
		List<BigDecimal> principals = new ArrayList<BigDecimal>();
		List<BigDecimal> interests = new ArrayList<BigDecimal>();

		if (inDays) {
			// Repaid at once, whatever the method: interest for the days held.
			principals.add(p);
			interests.add(Reply.money(p.multiply(yearRate).multiply(new BigDecimal(term))
					.divide(new BigDecimal(DAYS_PER_YEAR), MC)));
			return new Schedule(principals, interests);
		}

		switch (method) {
		case RepaymentMethod.EQUAL_INSTALMENTS: {
			// Annuity: payment = P·r·(1+r)^n / ((1+r)^n − 1), or P / n without interest.
			BigDecimal payment;
			if (monthRate.signum() == 0) {
				payment = p.divide(new BigDecimal(term), 2, RoundingMode.HALF_UP);
			} else {
				BigDecimal growth = BigDecimal.ONE.add(monthRate).pow(term, MC);
				payment = Reply.money(p.multiply(monthRate).multiply(growth)
						.divide(growth.subtract(BigDecimal.ONE), MC));
			}
			BigDecimal left = p;
			for (int i = 1; i <= term; i++) {
				BigDecimal interest = Reply.money(left.multiply(monthRate));
				BigDecimal part = i == term ? left : payment.subtract(interest).min(left).max(BigDecimal.ZERO);
				principals.add(part);
				interests.add(interest);
				left = left.subtract(part);
			}
			break;
		}
		case RepaymentMethod.EQUAL_PRINCIPAL: {
			// The same principal every month, plus the interest on what is still owed.
			BigDecimal part = p.divide(new BigDecimal(term), 2, RoundingMode.DOWN);
			BigDecimal left = p;
			for (int i = 1; i <= term; i++) {
				BigDecimal interest = Reply.money(left.multiply(monthRate));
				BigDecimal paid = i == term ? left : part;
				principals.add(paid);
				interests.add(interest);
				left = left.subtract(paid);
			}
			break;
		}
		case RepaymentMethod.MONTHLY_INTEREST: {
			// The interest every month, the principal with the last one.
			BigDecimal interest = Reply.money(p.multiply(monthRate));
			for (int i = 1; i <= term; i++) {
				principals.add(i == term ? p : BigDecimal.ZERO.setScale(2));
				interests.add(interest);
			}
			break;
		}
		case RepaymentMethod.ONE_OFF:
			// Principal and the interest of all the months, at the end.
			principals.add(p);
			interests.add(Reply.money(p.multiply(monthRate).multiply(new BigDecimal(term))));
			break;
		default:
			throw new IllegalArgumentException("No repayment method " + method);
		}
		return new Schedule(principals, interests);
	}
}
