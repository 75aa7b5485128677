/*
 * Holds the photo, nickname and numeric id of one followed user, each set and read back through
 * plain accessors with no checks.
 */
package com.rennevel.entity;

public class Myfocused {
	/* 用户头 */
	private String attention_user_photo;

	/* 关注用户昵称 */
	private String attention_user_name;

	/* 关注用户 */
	private long id;

	public String getAttention_user_photo() {
		return attention_user_photo;
	}

	public void setAttention_user_photo(String attention_user_photo) {
		this.attention_user_photo = attention_user_photo;
	}

	public String getAttention_user_name() {
		return attention_user_name;
	}

	public void setAttention_user_name(String attention_user_name) {
		this.attention_user_name = attention_user_name;
	}

	/**
	 * The long id reads 0 until setId is called.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
