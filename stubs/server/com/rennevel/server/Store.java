// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the stand-in knows, in memory. It starts with a small fixed set that the screens need
 * to show something; requests read and change it. Plain fields and lists, so that other areas can
 * add theirs here.
 */
public final class Store {

	/** One item of the credit calculator: ticking it adds its score. */
	public static final class CreditItem {
		public final String name;
		public final int creditScore;

		public CreditItem(String name, int creditScore) {
			this.name = name;
			this.creditScore = creditScore;
		}
	}

	/** A way of repaying a loan; {@link Schedule} knows how each one pays back. */
	public static final class RepaymentMethod {
		public static final int EQUAL_INSTALMENTS = 1;
		public static final int MONTHLY_INTEREST = 2;
		public static final int ONE_OFF = 3;
		public static final int EQUAL_PRINCIPAL = 4;

		public final int id;
		public final String name;
		/** Whether borrowers may choose it when publishing a loan. */
		public boolean isUse;

		public RepaymentMethod(int id, String name, boolean isUse) {
			this.id = id;
			this.name = name;
			this.isUse = isUse;
		}
	}

	/** The credit calculator's items, in the order the screen shows them. */
	public final List<CreditItem> creditItems = new ArrayList<CreditItem>();
	/** Yuan of credit per point of credit score. */
	public int creditAmountKey = 100;

	public final List<RepaymentMethod> repaymentMethods = new ArrayList<RepaymentMethod>();

	/** The platform's management fee on investors' interest, as a fraction of the interest. */
	public BigDecimal serviceFeeRate = new BigDecimal("0.10");

	Store() {
		creditItems.add(new CreditItem("身份认证", 10));
		creditItems.add(new CreditItem("手机认证", 5));
		creditItems.add(new CreditItem("学历认证", 10));
		creditItems.add(new CreditItem("工作认证", 15));
		creditItems.add(new CreditItem("收入认证", 20));
		creditItems.add(new CreditItem("房产认证", 30));
		creditItems.add(new CreditItem("购车认证", 20));
		creditItems.add(new CreditItem("征信报告", 25));

		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.EQUAL_INSTALMENTS, "等额本息", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.MONTHLY_INTEREST, "按月付息，到期还本", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.ONE_OFF, "一次性还款", true));
		repaymentMethods.add(new RepaymentMethod(RepaymentMethod.EQUAL_PRINCIPAL, "等额本金", true));
	}

	/** The repayment method with this id, or null. */
	public RepaymentMethod repaymentMethod(int id) {
		for (RepaymentMethod method : repaymentMethods) {
			if (method.id == id) {
				return method;
			}
		}
		return null;
	}
}
