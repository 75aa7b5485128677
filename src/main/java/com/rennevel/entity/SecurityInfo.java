/*
 * Holds a user's security settings: pay password, real-name, phone and email flags plus the real
 * name, email and phone number. Accessors store and return values unchanged, and every flag is
 * false until set.
 */
package com.rennevel.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class SecurityInfo {

	/**
	 * 是否设置支付密码
	 */
	private boolean payPasswordStatus;
	private String realityName;
	/**
	 * 获取实名认证状态
	 */
	private boolean SecretStatus;
	/**
	 * 获取email
	 */
	private String email;
	/**
	 * 获取是否验证手机
	 */
	private boolean teleStatus;
	/**
	 * 获取是否绑定邮箱
	 */
	private boolean emailStatus;

	/**
	 * 获取绑定的己方手机
	 */
	private String mobile;

	public String getRealityName() {
		return realityName;
	}

	public void setRealityName(String realityName) {
		this.realityName = realityName;
	}

	public boolean isPayPasswordStatus() {
		return payPasswordStatus;
	}

	public void setPayPasswordStatus(boolean payPasswordStatus) {
		this.payPasswordStatus = payPasswordStatus;
	}

	public boolean isSecretStatus() {
		return SecretStatus;
	}

	/**
	 * The fastjson annotation binds the JSON key SecretStatus, with its capital S, to this setter
	 * when an object is parsed.
	 */
	@JSONField(name = "SecretStatus")
	public void setSecretStatus(boolean secretStatus) {
		// Assigns without this. because the capitalized field name differs from the lowercase
		// parameter.
		SecretStatus = secretStatus;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isTeleStatus() {
		return teleStatus;
	}

	public void setTeleStatus(boolean teleStatus) {
		this.teleStatus = teleStatus;
	}

	public boolean isEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(boolean emailStatus) {
		this.emailStatus = emailStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
