package com.rennevel.entity;

/**
 * A user on the blacklist (OPT 68). time arrives as the JSON text {"time":ms} and the screen
 * replaces it with the date it shows.
 */
public class BlackUser {
	private long id;
	private String blacklist_name;
	private String time;
	private String bid_id;
	private String reason;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBlacklist_name() {
		return blacklist_name;
	}

	public void setBlacklist_name(String blacklist_name) {
		this.blacklist_name = blacklist_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
