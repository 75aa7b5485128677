/*
 * Holds one partner's image file name, name, description and link, each stored and returned
 * unchanged by its accessor pair. Fields are declared around the accessors rather than first, and
 * that order has no effect on behavior.
 */
package com.rennevel.entity;

public class Partner {

	public String getPa_image_filename() {
		return pa_image_filename;
	}

	public void setPa_image_filename(String pa_image_filename) {
		this.pa_image_filename = pa_image_filename;
	}

	/** 合作伙伴图片 */
	private String pa_image_filename;
	/** 合作伙伴名称 */
	private String pa_name;

	public String getPa_name() {
		return pa_name;
	}

	public void setPa_name(String pa_name) {
		this.pa_name = pa_name;
	}

	public String getPa_description() {
		return pa_description;
	}

	public void setPa_description(String pa_description) {
		this.pa_description = pa_description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 合作伙伴描述 */
	private String pa_description;
	/** 合作伙伴链接 */
	private String url;

}
