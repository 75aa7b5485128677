/*
 * Holds one sent mail and lets Android pass it between components as a Parcel. writeToParcel
 * writes id, content, title, receiver name and time in order, and readFromParcel reads them back
 * in that same order, so any change to one must be matched in the other.
 */
package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已发邮件
 */
public class SendedMail implements Parcelable {
	private long id;
	private String content;
	private String title;
	private String receiver_name;
	private OptTime time;
	/**
	 * inSelected is not written to the parcel, so a rebuilt copy always starts with it false.
	 */
	private boolean inSelected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

	public static Parcelable.Creator<SendedMail> CREATOR = new Creator<SendedMail>() {
		@Override
		public SendedMail[] newArray(int size) {
			return new SendedMail[size];
		}

		@Override
		public SendedMail createFromParcel(Parcel source) {
			return new SendedMail(source);
		}
	};

	public SendedMail() {

	}

	public SendedMail(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getId());
		dest.writeString(getContent());
		dest.writeString(getTitle());
		dest.writeString(getReceiver_name());

		// Only the long inside OptTime is written, so getTime() must be non-null here; a null time
		// throws NullPointerException.
		dest.writeLong(getTime().time);

	}

	public void readFromParcel(Parcel in) {
		setId(in.readLong());
		setContent(in.readString());
		setTitle(in.readString());
		setReceiver_name(in.readString());
		// A fresh OptTime is built to hold the read long because only the number was parceled.
		OptTime time = new OptTime();
		time.setTime(in.readLong());
		setTime(time);
	}

}
