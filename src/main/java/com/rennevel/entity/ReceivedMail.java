package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mail of the user's inbox (OPT 83), passed as a list to the detail screen. read_status is the
 * text "未读" or "已读"; inSelected is the list's check box and is not parceled.
 */
public class ReceivedMail implements Parcelable {
	private long id;
	private String title;
	private String content;
	private String sender_name;
	private String read_status;
	private OptTime time;
	private boolean inSelected;
	/** A loan question (OPT 140) also names its asker and the bid it is about; neither is parceled. */
	private String name;
	private String bidId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBidId() {
		return bidId;
	}

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}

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

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getRead_status() {
		return read_status;
	}

	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}

	public OptTime getTime() {
		return time;
	}

	public void setTime(OptTime time) {
		this.time = time;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}

	public static final Parcelable.Creator<ReceivedMail> CREATOR = new Creator<ReceivedMail>() {
		@Override
		public ReceivedMail[] newArray(int size) {
			return new ReceivedMail[size];
		}

		@Override
		public ReceivedMail createFromParcel(Parcel source) {
			ReceivedMail mail = new ReceivedMail();
			mail.setId(source.readLong());
			mail.setTitle(source.readString());
			mail.setContent(source.readString());
			mail.setSender_name(source.readString());
			mail.setRead_status(source.readString());
			OptTime time = new OptTime();
			time.setTime(source.readLong());
			mail.setTime(time);
			return mail;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(sender_name);
		dest.writeString(read_status);
		dest.writeLong(time.getTime());
	}
}
