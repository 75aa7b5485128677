package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system message of the user's message box (OPT 81), passed as a list to the detail screen.
 * read_status is the text "未读" or "已读"; inSelected is the list's check box and is not parceled.
 */
public class SysMessage implements Parcelable {
	private long id;
	private String title;
	private String content;
	private String read_status;
	private OptTime time;
	private boolean inSelected;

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

	public static final Parcelable.Creator<SysMessage> CREATOR = new Creator<SysMessage>() {
		@Override
		public SysMessage[] newArray(int size) {
			return new SysMessage[size];
		}

		@Override
		public SysMessage createFromParcel(Parcel source) {
			SysMessage message = new SysMessage();
			message.setId(source.readLong());
			message.setTitle(source.readString());
			message.setContent(source.readString());
			message.setRead_status(source.readString());
			OptTime time = new OptTime();
			time.setTime(source.readLong());
			message.setTime(time);
			return message;
		}
	};

	public SysMessage() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(read_status);
		dest.writeLong(time.getTime());
	}
}
