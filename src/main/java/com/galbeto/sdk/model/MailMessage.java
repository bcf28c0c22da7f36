/*
 * Carries a mail through Android Parcels. writeToParcel and the Parcel constructor move the
 * sender, body, time and read flag in one fixed order, and CREATOR rebuilds instances from it.
 */
package com.galbeto.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mail. canBeRead is decided by the server: false while the reader has to pay to read it.
 */
public class MailMessage extends BaseMessage implements Parcelable {

	private boolean canBeRead;

	public MailMessage(User sender, String body, long time, boolean canBeRead) {
		super(sender, body, time);
		this.canBeRead = canBeRead;
	}

	protected MailMessage(Parcel in) {
		// Reads back in exactly writeToParcel's order. The User class loader lets the sender be
		// recreated.
		super(in.<User>readParcelable(User.class.getClassLoader()), in.readString(), in.readLong());
		canBeRead = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(sender, flags);
		dest.writeString(body);
		dest.writeLong(time);
		// The boolean travels as 1 for true and 0 for false.
		dest.writeInt(canBeRead ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MailMessage> CREATOR = new Creator<MailMessage>() {
		@Override
		public MailMessage createFromParcel(Parcel in) {
			return new MailMessage(in);
		}

		@Override
		public MailMessage[] newArray(int size) {
			return new MailMessage[size];
		}
	};

	public boolean isCanBeRead() {
		return canBeRead;
	}
}
