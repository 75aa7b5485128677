/*
 * Holds province names, bank code names and a list of city records, each with plain accessors and
 * null until set. The nested CitylistEntity carries one city's two integer ids, code, persistent
 * flag, province_code and name. Cities are tied to provinces only by the province_code text, and
 * nothing here builds that grouping.
 */
package com.rennevel.entity;

import java.util.List;

public class BankProvice {
	/**
	 * Holds the nested CitylistEntity type, written with the outer class name.
	 */
	private List<BankProvice.CitylistEntity> citylist;
	private List<String> provinceNames;

	public void setProvinceNames(List<String> provinceNames) {
		this.provinceNames = provinceNames;
	}

	/**
	 * Declared between accessors but otherwise like the other fields: private and null until
	 * setBankCodeNames runs.
	 */
	private List<String> bankCodeNames;

	public void setBankCodeNames(List<String> bankCodeNames) {
		this.bankCodeNames = bankCodeNames;
	}

	public void setCitylist(List<BankProvice.CitylistEntity> citylist) {
		this.citylist = citylist;
	}

	public List<String> getProvinceNames() {
		return provinceNames;
	}

	public List<String> getBankCodeNames() {
		return bankCodeNames;
	}

	public List<BankProvice.CitylistEntity> getCitylist() {
		return citylist;
	}

	/**
	 * One city record; province_code is its only link to a province, so grouping cities by
	 * province means matching that string, not an index into provinceNames.
	 */
	public static class CitylistEntity {
		private int id;
		private int entityId;
		private String code;
		/**
		 * Read through isPersistent; this class attaches no behavior to the flag beyond storing
		 * it.
		 */
		private boolean persistent;
		private String province_code;
		private String name;

		public void setId(int id) {
			this.id = id;
		}

		public void setEntityId(int entityId) {
			this.entityId = entityId;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setPersistent(boolean persistent) {
			this.persistent = persistent;
		}

		public void setProvince_code(String province_code) {
			this.province_code = province_code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public int getEntityId() {
			return entityId;
		}

		public String getCode() {
			return code;
		}

		public boolean isPersistent() {
			return persistent;
		}

		public String getProvince_code() {
			return province_code;
		}

		public String getName() {
			return name;
		}
	}
}
