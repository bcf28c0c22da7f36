/*
 * Carries search criteria between screens as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so a new field must go at the same position in
 * both. Gender travels as its ordinal and the booleans travel as 1 or 0.
 */
package com.galbeto.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The search criteria: gender, age range (0/0 = not set), online/new filters and location.
 */
public class SearchData implements Parcelable {

	private Gender gender;
	private int startAge;
	private int endAge;
	private boolean online;
	private boolean onlyNew;
	private boolean searchAll;
	private String location;

	public SearchData() {
	}

	protected SearchData(Parcel in) {
		int genderOrdinal = in.readInt();
		// -1 stands for no gender; any other value indexes Gender.values(), so the writer and the
		// reader need the same enum order.
		gender = genderOrdinal < 0 ? null : Gender.values()[genderOrdinal];
		startAge = in.readInt();
		endAge = in.readInt();
		// Any non-zero int reads as true, which matches the 1 or 0 written below.
		online = in.readInt() != 0;
		onlyNew = in.readInt() != 0;
		searchAll = in.readInt() != 0;
		// readString returns null when null was written, so an unset location survives the round
		// trip.
		location = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gender == null ? -1 : gender.ordinal());
		dest.writeInt(startAge);
		dest.writeInt(endAge);
		dest.writeInt(online ? 1 : 0);
		dest.writeInt(onlyNew ? 1 : 0);
		dest.writeInt(searchAll ? 1 : 0);
		dest.writeString(location);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SearchData> CREATOR = new Creator<SearchData>() {
		@Override
		public SearchData createFromParcel(Parcel in) {
			return new SearchData(in);
		}

		@Override
		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public int getStartAge() {
		return startAge;
	}

	public void setStartAge(int startAge) {
		this.startAge = startAge;
	}

	public int getEndAge() {
		return endAge;
	}

	public void setEndAge(int endAge) {
		this.endAge = endAge;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOnlyNew() {
		return onlyNew;
	}

	public void setOnlyNew(boolean onlyNew) {
		this.onlyNew = onlyNew;
	}

	public boolean isSearchAll() {
		return searchAll;
	}

	public void setSearchAll(boolean searchAll) {
		this.searchAll = searchAll;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
