/*
 * Plain mutable holder of one user's profile fields, read by screens and by helpers such as
 * PropertyHelper and User. copy makes an independent instance through a Gson round trip, and User
 * parcels a VCard the same way. Every field must therefore stay serializable by Gson, and the
 * field names form the JSON keys. Coordinates are stored only through setLatitude and setLongitude
 * and are read back together as one LatLng.
 */
package com.galbeto.sdk.model;

import com.galbeto.sdk.util.GsonUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import tn.phoenix.api.data.LookingFor;
import tn.phoenix.api.data.Photo;
import tn.phoenix.api.data.Property;
import tn.phoenix.api.data.SafeModeSettings;

/**
 * The profile data of a user as the screens show it (filled from the server's Profile by
 * UserManager). Dictionary properties are kept by ProfileProperty.PropertyType.
 */
public class VCard {

	private String screenName;
	/**
	 * Age and birthday are stored separately; nothing here derives one from the other.
	 */
	private int age;
	private String birthday;
	private Gender gender;
	private Gender targetGender;
	private String city;
	private String country;
	private String countryCode;
	private String locationString;
	/**
	 * Latitude and longitude default to 0 when never set, so getLocation then gives 0,0 rather
	 * than null.
	 */
	private double latitude;
	private double longitude;
	private double distance;
	private String description;
	private Photo photo;
	/**
	 * Kept apart from photo, which holds a single Photo; FragmentMediator decides whether the own
	 * user has photos from this count alone.
	 */
	private int photoCount;
	private boolean paid;
	private boolean online;
	private boolean recentlyOnline;
	private boolean isNew;
	private boolean hot;
	private boolean freeToCommunicate;
	private boolean vipInSearch;
	private boolean trusted;
	/**
	 * User.isCommunicationAllowed reads this flag, and returns false when the VCard is missing.
	 */
	private boolean communicationAllowed;
	private boolean favorite;
	private boolean winked;
	private LookingFor lookingFor;
	private SafeModeSettings safeModeSettings;
	/**
	 * Like every other field, this nested object passes through copy and the User parcel as JSON.
	 */
	private SmsChatDataParcelable smsChatDataParcelable;
	/**
	 * Holds only types with a non-null value, because setProperty removes the key for null; a
	 * missing key means the user has not set that property.
	 */
	private Map<ProfileProperty.PropertyType, Property> properties = new HashMap<ProfileProperty.PropertyType, Property>();

	/**
	 * A deep copy, to be edited without touching the original.
	 */
	public VCard copy() {
		// Serializes this object to JSON and parses it back, so nested objects such as photo,
		// lookingFor and the properties map come out as new instances; a transient or
		// non-serializable field would not carry over.
		return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(this), VCard.class);
	}

	public LatLng getLocation() {
		// A fresh LatLng is built from the two stored doubles on each call.
		return new LatLng(latitude, longitude);
	}

	public Property getProperty(ProfileProperty.PropertyType type) {
		return properties.get(type);
	}

	public void setProperty(ProfileProperty.PropertyType type, Property value) {
		// Null clears the entry instead of storing it, so getProperty gives null both for a value
		// never set and for one cleared.
		if (value == null) {
			properties.remove(type);
		} else {
			properties.put(type, value);
		}
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Gender getTargetGender() {
		return targetGender;
	}

	public void setTargetGender(Gender targetGender) {
		this.targetGender = targetGender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLocationString() {
		return locationString;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isRecentlyOnline() {
		return recentlyOnline;
	}

	public void setRecentlyOnline(boolean recentlyOnline) {
		this.recentlyOnline = recentlyOnline;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Gson writes this field under its field name isNew, whatever the accessors are called.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean isFreeToCommunicate() {
		return freeToCommunicate;
	}

	public void setFreeToCommunicate(boolean freeToCommunicate) {
		this.freeToCommunicate = freeToCommunicate;
	}

	public boolean isVipInSearch() {
		return vipInSearch;
	}

	public void setVipInSearch(boolean vipInSearch) {
		this.vipInSearch = vipInSearch;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	public boolean isCommunicationAllowed() {
		return communicationAllowed;
	}

	public void setCommunicationAllowed(boolean communicationAllowed) {
		this.communicationAllowed = communicationAllowed;
	}

	public LookingFor getLookingFor() {
		return lookingFor;
	}

	public void setLookingFor(LookingFor lookingFor) {
		this.lookingFor = lookingFor;
	}

	public SafeModeSettings getSafeModeSettings() {
		return safeModeSettings;
	}

	public void setSafeModeSettings(SafeModeSettings safeModeSettings) {
		this.safeModeSettings = safeModeSettings;
	}

	public SmsChatDataParcelable getSmsChatDataParcelable() {
		return smsChatDataParcelable;
	}

	public void setSmsChatDataParcelable(SmsChatDataParcelable smsChatDataParcelable) {
		this.smsChatDataParcelable = smsChatDataParcelable;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isWinked() {
		return winked;
	}

	public void setWinked(boolean winked) {
		this.winked = winked;
	}
}
