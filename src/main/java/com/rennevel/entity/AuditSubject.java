/*
 * Holds a name, a status string and an image path for one audit item; the name field is public as
 * well as having accessors, so it can be changed without going through the setter.
 */
package com.rennevel.entity;

public class AuditSubject {
	// 名字
	public String AuditSubjectName;

	// 进入二级界面需要显示的状态
	private String auditStatus;

	/**
	 * The path string is held exactly as given; nothing here checks it or loads the image.
	 */
	private String imgpath;

	public String getAuditSubjectName() {
		return AuditSubjectName;
	}

	public void setAuditSubjectName(String auditSubjectName) {
		AuditSubjectName = auditSubjectName;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

}
