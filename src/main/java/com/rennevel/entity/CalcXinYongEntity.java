package com.rennevel.entity;

import java.util.List;

/**
 * Reply of the credit-limit calculator (OPT 124), parsed by fastjson: the credit items to tick and
 * the yuan a credit point is worth.
 */
public class CalcXinYongEntity {

	private List<Child> list;
	private int amountKey;

	public List<Child> getList() {
		return list;
	}

	public void setList(List<Child> list) {
		this.list = list;
	}

	public int getAmountKey() {
		return amountKey;
	}

	public void setAmountKey(int amountKey) {
		this.amountKey = amountKey;
	}

	/**
	 * A credit item and the points it gives.
	 */
	public static class Child {

		private String name;
		private int creditScore;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCreditScore() {
			return creditScore;
		}

		public void setCreditScore(int creditScore) {
			this.creditScore = creditScore;
		}
	}
}
