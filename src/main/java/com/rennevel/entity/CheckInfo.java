package com.rennevel.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One of the user's audit materials (94). The list screen parses the row and then sets the other
 * fields itself, the expiry from the row's "expire_time" object.
 */
public class CheckInfo {

	private String id;
	private String sign;
	private String mark;
	private String no;
	private String name;
	private String strStatus;
	private int status;
	private long expiretime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getExpiretime() {
		return expiretime;
	}

	/** Not parsed: the row's "expire_time" is an object, which the caller reads itself. */
	@JSONField(deserialize = false)
	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
}
