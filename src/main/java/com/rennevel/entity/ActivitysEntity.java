package com.rennevel.entity;

/** An event of the events list (OPT 149 "records"); its detail is a news item of the same id. */
public class ActivitysEntity {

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
