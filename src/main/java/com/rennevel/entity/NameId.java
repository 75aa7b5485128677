package com.rennevel.entity;

/**
 * A named choice with an id (province, education, marital status...), parsed by fastjson or made
 * on the device.
 */
public class NameId {

	private String name;
	private int id;

	public NameId() {
	}

	public NameId(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
