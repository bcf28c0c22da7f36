/*
 * Represents a member with optional profile data and a photo list that is kept non-null. equals
 * and hashCode look only at the id, so loading a VCard or photos never moves a User within a hash
 * map. Parcelling writes three strings: the id, the VCard JSON and the photo JSON. The Parcel
 * constructor must read them back in that order.
 */
package com.galbeto.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbeto.sdk.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.Photo;

/**
 * A member, equal to every User object with its id: profile data (null until known) and photos.
 * The tag is view state and is not parcelled. The VCard and photos travel in a parcel as JSON.
 */
public class User implements Parcelable {

	private String id;
	private VCard vCard;
	private List<Photo> photoEntries = new ArrayList<Photo>();
	/**
	 * transient also keeps the tag out of Gson output, and writeToParcel skips it, so the tag is
	 * lost across a parcel.
	 */
	private transient Object tag;

	public User(String id) {
		this.id = id;
	}

	public User(User copy) {
		id = copy.id;
		// The VCard is shared with the source, not copied; only the photo list gets its own
		// ArrayList, and that list holds the same Photo objects.
		vCard = copy.vCard;
		photoEntries = new ArrayList<Photo>(copy.photoEntries);
		tag = copy.tag;
	}

	protected User(Parcel in) {
		id = in.readString();
		String vCardJson = in.readString();
		// A null string written for a missing VCard reads back as null, so vCard stays null.
		vCard = vCardJson == null ? null : GsonUtil.getGson().fromJson(vCardJson, VCard.class);
		photoEntries = GsonUtil.getGson().fromJson(in.readString(), new TypeToken<List<Photo>>() {
		}.getType());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(vCard == null ? null : GsonUtil.getGson().toJson(vCard));
		dest.writeString(GsonUtil.getGson().toJson(photoEntries));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	public String getId() {
		return id;
	}

	public VCard getVCard() {
		return vCard;
	}

	public void setVCard(VCard vCard) {
		this.vCard = vCard;
	}

	public List<Photo> getPhotoEntries() {
		return photoEntries;
	}

	public void setPhotoEntries(List<Photo> photoEntries) {
		this.photoEntries = photoEntries != null ? photoEntries : new ArrayList<Photo>();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isCommunicationAllowed() {
		return vCard != null && vCard.isCommunicationAllowed();
	}

	@Override
	public boolean equals(Object o) {
		// With a null id a User equals only itself, and hashCode gives 0 for it.
		return o == this || o instanceof User && id != null && id.equals(((User) o).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "User{id=" + id + (vCard != null ? ", screenName=" + vCard.getScreenName() : "") + "}";
	}
}
