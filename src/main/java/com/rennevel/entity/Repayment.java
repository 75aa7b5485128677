package com.rennevel.entity;

/**
 * A repayment method of the platform (id, name, and whether it is in use), parsed by fastjson.
 */
public class Repayment {

	private int id;
	private String name;
	private boolean isUse;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsUse() {
		return isUse;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}
}
