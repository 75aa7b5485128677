package com.rennevel.entity;

/** A news category: one tab of the news screen (OPT 130 "types"). */
public class NewsType {

	private int id;
	private String name;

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
}
