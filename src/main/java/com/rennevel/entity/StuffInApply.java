package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audit material chosen for an application: its id, name, type (what may be uploaded), audit
 * fee, and whether a file for it was already committed. Passed between screens as a parcel.
 */
public class StuffInApply implements Parcelable {

	private long id;
	private String name;
	private int type;
	private float fee;
	private boolean commit;

	public StuffInApply() {
	}

	private StuffInApply(Parcel in) {
		id = in.readLong();
		name = in.readString();
		type = in.readInt();
		fee = in.readFloat();
		commit = in.readInt() != 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public boolean isCommit() {
		return commit;
	}

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeFloat(fee);
		dest.writeInt(commit ? 1 : 0);
	}

	public static final Creator<StuffInApply> CREATOR = new Creator<StuffInApply>() {
		@Override
		public StuffInApply createFromParcel(Parcel in) {
			return new StuffInApply(in);
		}

		@Override
		public StuffInApply[] newArray(int size) {
			return new StuffInApply[size];
		}
	};
}
