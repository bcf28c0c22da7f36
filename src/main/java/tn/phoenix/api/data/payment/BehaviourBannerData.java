/*
 * Maps each payment zone key in the reply to a CommunicationBannerData, one field per screen or
 * feature. The @SerializedName strings are the wire keys, and field names are free to differ from
 * them, as with search, like_or_not or full_member. Renaming a field therefore keeps parsing
 * intact, while changing an annotation string stops that zone from being read. A zone whose key is
 * absent leaves its field null, so every getter here can return null.
 */
package tn.phoenix.api.data.payment;

import com.google.gson.annotations.SerializedName;

public class BehaviourBannerData {

    /**
     * The userprofile_ keys cover zones on a viewed user's profile: the communication banner,
     * writing, reading, the big photo, looking-for, and more photos.
     */
    @SerializedName("userprofile_communbanner")
    private CommunicationBannerData userprofileCommunbanner;

    @SerializedName("userprofile_uptowrite")
    private CommunicationBannerData userprofileUptowrite;

    @SerializedName("userprofile_uptoread")
    private CommunicationBannerData userprofileUptoread;

    @SerializedName("userprofile_bigphoto")
    private CommunicationBannerData userprofileBigphoto;

    @SerializedName("search")
    private CommunicationBannerData searchBanner;

    @SerializedName("like_or_not")
    private CommunicationBannerData likeOrNotBanner;

    @SerializedName("userprofile_lookingfor")
    private CommunicationBannerData userprofileLookingfor;

    @SerializedName("who_liked_me")
    private CommunicationBannerData whoLikedMeBanner;

    @SerializedName("safe_mode_full")
    private CommunicationBannerData safeModeBanner;

    @SerializedName("my_liked_users")
    private CommunicationBannerData myLikesBanner;

    @SerializedName("userprofile_morephoto")
    private CommunicationBannerData userprofileMorephoto;

    /**
     * The next four fields have play names that do not echo their keys, so when matching server
     * output, go by the annotation, not by the field name.
     */
    @SerializedName("full_member")
    private CommunicationBannerData playFullMembershipBanner;

    @SerializedName("top_in_like_gallery")
    private CommunicationBannerData playPromoteBanner;

    @SerializedName("special_delivery")
    private CommunicationBannerData playOutOfRunBanner;

    @SerializedName("disable_adds")
    private CommunicationBannerData playNoAdsBanner;

    /**
     * A new zone needs a field, an annotation with the exact key, and a getter.
     */
    @SerializedName("sidebar_communbanner")
    private CommunicationBannerData sidebarCommunbanner;

    @SerializedName("mysettings_upstatus")
    private CommunicationBannerData mysettingsUpstatus;

    public CommunicationBannerData getUserprofileCommunbanner() {
        return userprofileCommunbanner;
    }

    public CommunicationBannerData getUserprofileUptowrite() {
        return userprofileUptowrite;
    }

    public CommunicationBannerData getUserprofileUptoread() {
        return userprofileUptoread;
    }

    public CommunicationBannerData getUserprofileBigphoto() {
        return userprofileBigphoto;
    }

    public CommunicationBannerData getSearchBanner() {
        return searchBanner;
    }

    public CommunicationBannerData getLikeOrNotBanner() {
        return likeOrNotBanner;
    }

    public CommunicationBannerData getUserprofileLookingfor() {
        return userprofileLookingfor;
    }

    public CommunicationBannerData getWhoLikedMeBanner() {
        return whoLikedMeBanner;
    }

    public CommunicationBannerData getSafeModeBanner() {
        return safeModeBanner;
    }

    public CommunicationBannerData getMyLikesBanner() {
        return myLikesBanner;
    }

    public CommunicationBannerData getUserprofileMorephoto() {
        return userprofileMorephoto;
    }

    public CommunicationBannerData getPlayFullMembershipBanner() {
        return playFullMembershipBanner;
    }

    public CommunicationBannerData getPlayPromoteBanner() {
        return playPromoteBanner;
    }

    public CommunicationBannerData getPlayOutOfRunBanner() {
        return playOutOfRunBanner;
    }

    public CommunicationBannerData getPlayNoAdsBanner() {
        return playNoAdsBanner;
    }

    public CommunicationBannerData getSidebarCommunbanner() {
        return sidebarCommunbanner;
    }

    public CommunicationBannerData getMysettingsUpstatus() {
        return mysettingsUpstatus;
    }
}
