// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	/** A registered user of the platform; areas add the fields their requests read and change. */
	public static final class Member {
		public final String id;
		public String name;
		public String password;
		public String mobile;
		public BigDecimal balance = BigDecimal.ZERO;

		public Member(String id, String name, String password, String mobile) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.mobile = mobile;
		}
	}

	/** The users by id, in the order they registered. */
	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** The last SMS code sent to each mobile number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	/** The credit calculator's items, in the order the screen shows them. */
	public final List<CreditItem> creditItems = new ArrayList<CreditItem>();
	/** Yuan of credit per point of credit score. */
	public int creditAmountKey = 100;

	public final List<RepaymentMethod> repaymentMethods = new ArrayList<RepaymentMethod>();

	/** The platform's management fee on investors' interest, as a fraction of the interest. */
	public BigDecimal serviceFeeRate = new BigDecimal("0.10");

	Store() {
		addMember("zhangsan", "abc123", "13800138000");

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

	/** Registers a user under the next id. */
	public Member addMember(String name, String password, String mobile) {
		Member member = new Member(String.valueOf(members.size() + 1), name, password, mobile);
		members.put(member.id, member);
		return member;
	}

	/** The user with this name or mobile number, or null. */
	public Member memberByName(String name) {
		for (Member member : members.values()) {
			if (member.name.equals(name) || member.mobile.equals(name)) {
				return member;
			}
		}
		return null;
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
