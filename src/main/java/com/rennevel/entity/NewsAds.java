package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advertisement of the home or news carousel: its picture and the page it opens.
 */
public class NewsAds implements Parcelable {
	private String id;
	private String title;
	private String read_count;
	private String url;
	private String image_filename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_filename() {
		return image_filename;
	}

	public void setImage_filename(String image_filename) {
		this.image_filename = image_filename;
	}

	/** The news screen hands the ads to each category page in its arguments. */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(read_count);
		out.writeString(url);
		out.writeString(image_filename);
	}

	public static final Parcelable.Creator<NewsAds> CREATOR = new Parcelable.Creator<NewsAds>() {
		@Override
		public NewsAds createFromParcel(Parcel in) {
			NewsAds ad = new NewsAds();
			ad.id = in.readString();
			ad.title = in.readString();
			ad.read_count = in.readString();
			ad.url = in.readString();
			ad.image_filename = in.readString();
			return ad;
		}

		@Override
		public NewsAds[] newArray(int size) {
			return new NewsAds[size];
		}
	};
}
