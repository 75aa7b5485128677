/*
 * Holds five contact and service strings, each read and written through its own getter and setter
 * with no checks, so every field is null until its setter runs.
 */
package com.rennevel.entity;

public class AboutHeZhongBean {
	/**
	 * The accessors keep this spelling as getVorkTime and setVorkTime, so any binding by property
	 * name has to use vorkTime.
	 */
	private String vorkTime;// 上班时间
	private String customerPhone;// 客服电话
	private String weChatORCode;// 微信公众号二维码地址
	private String QQ;// QQ
	private String publicNumber;// 公众号

	public String getVorkTime() {
		return vorkTime;
	}

	public void setVorkTime(String vorkTime) {
		this.vorkTime = vorkTime;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getWeChatORCode() {
		return weChatORCode;
	}

	public void setWeChatORCode(String weChatORCode) {
		this.weChatORCode = weChatORCode;
	}

	public String getQQ() {
		return QQ;
	}

	/**
	 * With an all-capitals name the accessors are getQQ and setQQ, so the property name a binder
	 * derives from them can differ from the field name QQ.
	 */
	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getPublicNumber() {
		return publicNumber;
	}

	public void setPublicNumber(String publicNumber) {
		this.publicNumber = publicNumber;
	}

}
