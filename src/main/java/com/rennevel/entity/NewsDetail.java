package com.rennevel.entity;

/**
 * One news article as the news list and the news detail screen read it. The server sends its time
 * as {"time": milliseconds}; callers put that into millTime themselves.
 */
public class NewsDetail {

	private long id;
	private String title;
	private String content;
	private String author;
	private String image_filename;
	private String read_count;
	private long millTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public long getMillTime() {
		return millTime;
	}

	public void setMillTime(long millTime) {
		this.millTime = millTime;
	}
}
