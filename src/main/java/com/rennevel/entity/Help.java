package com.rennevel.entity;

/** A help category of the help screen (OPT 74), or a help article of a category's list. */
public class Help {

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
