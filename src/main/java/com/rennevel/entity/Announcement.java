package com.rennevel.entity;

/** A platform announcement of the announcement list (OPT 201); its page is opened by id. */
public class Announcement {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
