package com.rennevel.entity;

/**
 * A city in the bank-branch lists (request 167): its name, its code and the code of its province.
 */
public class CityInBank {

	private String name;
	private int code;
	private int province_code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getProvince_code() {
		return province_code;
	}

	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}
}
