package com.rennevel.entity;

/**
 * A city of the address lists, parsed by fastjson; cities sort by id, so a list sorted that way
 * can be binary searched for one.
 */
public class City implements Comparable<City> {

	private int id;
	private String name;
	private int province_id;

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

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	@Override
	public int compareTo(City other) {
		return Integer.compare(id, other.id);
	}
}
