package com.rennevel.entity;

/**
 * One identity item of request 213 (front, back or head photo): its name, the sign the upload is
 * filed under (null once uploaded) and the image file name already on the server.
 */
public class HaoYiJieIdCardBean {

	private String name;
	private String sign;
	private String imageFileName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
}
