/*
 * Carries the lists used to create a bank entry: bank code names and ids, province ids and names,
 * and a city list, all with plain accessors. bankCodeNames and bankCodeIds, and provinceIds and
 * provinceNames, are separate collections, and nothing here keeps each pair the same length or
 * order, so pairing them by index depends on whoever fills them.
 */
package com.rennevel.entity;

import java.util.List;

public class BankCreateInfo {
	private List<String> bankCodeNames;

	private List<String> bankCodeIds;

	private List<Integer> provinceIds;

	private List<CityInBank> citylist;

	/**
	 * An array, unlike the List fields; the getter returns the stored array itself, so a caller's
	 * change to an element shows up in this object.
	 */
	private String[] provinceNames;

	public List<String> getBankCodeNames() {
		return bankCodeNames;
	}

	public void setBankCodeNames(List<String> bankCodeNames) {
		this.bankCodeNames = bankCodeNames;
	}

	public List<String> getBankCodeIds() {
		return bankCodeIds;
	}

	public void setBankCodeIds(List<String> bankCodeIds) {
		this.bankCodeIds = bankCodeIds;
	}

	public List<Integer> getProvinceIds() {
		return provinceIds;
	}

	public void setProvinceIds(List<Integer> provinceIds) {
		this.provinceIds = provinceIds;
	}

	public List<CityInBank> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<CityInBank> citylist) {
		this.citylist = citylist;
	}

	public String[] getProvinceNames() {
		return provinceNames;
	}

	public void setProvinceNames(String[] provinceNames) {
		this.provinceNames = provinceNames;
	}

}
