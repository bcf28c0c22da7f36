/*
 * Holds one user's data as parsed from the server: identity, location, photos, status flags,
 * Property-valued traits, nested settings and test groups. Fields have only getters, so a Profile
 * is read-only once built. Subclasses such as LikeOrNotUser reach the data through these getters.
 */
package tn.phoenix.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user record the server returns: the own profile, other users' profiles, and the users in
 * lists. Serialized with nulls (GsonConfig), a new Profile names every key of the profile graph.
 */
public class Profile {

    private String id;

    private String screenName;

    /**
     * Unset ints and doubles read as 0, so an age of 0 cannot be told from a missing one.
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
     * A latitude and longitude of 0 is also what a profile without coordinates reads as; distance
     * is a double here but an int in LookingFor.
     */
    private double latitude;

    private double longitude;

    private double distance;

    private String description;

    private Photo photo;

    /**
     * photoCount is its own value: nothing here ties it to photos.size(), and photo may be set
     * while photos is null.
     */
    private int photoCount;

    private List<Photo> photos;

    private boolean isPaid;

    private boolean isOnline;

    private boolean isRecentlyOnline;

    private boolean isNew;

    private boolean isHot;

    private boolean isFreeToCommunicate;

    private boolean isVipInSearch;

    private boolean isTrusted;

    private boolean isCommunicationAllowed;

    private boolean isFavorite;

    private boolean isWinked;

    /**
     * Each Property field holds one {id, title} choice, and ProfilePropertyDictionaries.Fields has
     * a list of the same name for it.
     */
    private Property build;

    private Property children;

    private Property drink;

    private Property education;

    private Property eyeColor;

    private Property hairColor;

    private Property height;

    private Property income;

    private Property living;

    private Property maritalStatus;

    private Property pierced;

    private Property race;

    private Property religion;

    private Property sexualOrientation;

    private Property smoke;

    private Property tattoo;

    private Property weight;

    /**
     * Starts as an empty LookingFor, so a reply without a looking key still leaves getLookingFor()
     * non-null, with its ints reading 0.
     */
    @SerializedName("looking")
    private LookingFor lookingFor = new LookingFor();

    /**
     * Holds the option lists that the Property fields choose from; null when that key is absent.
     */
    @SerializedName("user_attributes_dictionaries")
    private ProfilePropertyDictionaries dictionaries;

    /**
     * These four nested objects are null when absent, so calls such as
     * getSafeModeSettings().getMode() need a null check first.
     */
    private SafeModeSettings safeModeSettings;

    private SmsChatData smsChatData;

    private AnalyticsData analyticsData;

    /**
     * Lists the SplitType groups this user is in; it is null, not empty, when the key is missing.
     */
    private List<SplitType> splits;

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Gender getTargetGender() {
        return targetGender;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLocationString() {
        return locationString;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public String getDescription() {
        return description;
    }

    public Photo getPhoto() {
        return photo;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isRecentlyOnline() {
        return isRecentlyOnline;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isFreeToCommunicate() {
        return isFreeToCommunicate;
    }

    public boolean isVipInSearch() {
        return isVipInSearch;
    }

    public boolean isTrusted() {
        return isTrusted;
    }

    public boolean isCommunicationAllowed() {
        return isCommunicationAllowed;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isWinked() {
        return isWinked;
    }

    public Property getBuild() {
        return build;
    }

    public Property getChildren() {
        return children;
    }

    public Property getDrink() {
        return drink;
    }

    public Property getEducation() {
        return education;
    }

    public Property getEyeColor() {
        return eyeColor;
    }

    public Property getHairColor() {
        return hairColor;
    }

    public Property getHeight() {
        return height;
    }

    public Property getIncome() {
        return income;
    }

    public Property getLiving() {
        return living;
    }

    public Property getMaritalStatus() {
        return maritalStatus;
    }

    public Property getPierced() {
        return pierced;
    }

    public Property getRace() {
        return race;
    }

    public Property getReligion() {
        return religion;
    }

    public Property getSexualOrientation() {
        return sexualOrientation;
    }

    public Property getSmoke() {
        return smoke;
    }

    public Property getTattoo() {
        return tattoo;
    }

    public Property getWeight() {
        return weight;
    }

    public LookingFor getLookingFor() {
        return lookingFor;
    }

    public ProfilePropertyDictionaries getDictionaries() {
        return dictionaries;
    }

    public SafeModeSettings getSafeModeSettings() {
        return safeModeSettings;
    }

    public SmsChatData getSmsChatData() {
        return smsChatData;
    }

    public AnalyticsData getAnalyticsData() {
        return analyticsData;
    }

    public List<SplitType> getSplits() {
        return splits;
    }
}
