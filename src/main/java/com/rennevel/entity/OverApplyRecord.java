package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One over-limit application of request 121: id, amount asked, time, reason and status
 * (0 reviewing, 1 passed, 2 rejected, 3 waiting). Passed to the detail screen as a parcel.
 */
public class OverApplyRecord implements Parcelable {

	private long id;
	private double amount;
	private Time time;
	private String reason;
	private int status;

	public OverApplyRecord() {
	}

	private OverApplyRecord(Parcel in) {
		id = in.readLong();
		amount = in.readDouble();
		time = new Time();
		time.setTime(in.readLong());
		reason = in.readString();
		status = in.readInt();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeDouble(amount);
		dest.writeLong(time == null ? 0 : time.getTime());
		dest.writeString(reason);
		dest.writeInt(status);
	}

	public static final Creator<OverApplyRecord> CREATOR = new Creator<OverApplyRecord>() {
		@Override
		public OverApplyRecord createFromParcel(Parcel in) {
			return new OverApplyRecord(in);
		}

		@Override
		public OverApplyRecord[] newArray(int size) {
			return new OverApplyRecord[size];
		}
	};
}
