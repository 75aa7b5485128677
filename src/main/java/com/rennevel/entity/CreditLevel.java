package com.rennevel.entity;

/**
 * A credit level the server sends with a bid (its badge picture).
 */
public class CreditLevel {
	private String imageFilename;

	public String getImageFilename() {
		return imageFilename;
	}

	public void setImageFilename(String imageFilename) {
		this.imageFilename = imageFilename;
	}
}
