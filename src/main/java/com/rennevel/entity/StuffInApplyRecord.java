package com.rennevel.entity;

/**
 * An audit material of a past over-limit application (request 143): id, name and status text.
 */
public class StuffInApplyRecord {

	private long id;
	private String name;
	private String strStatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
}
