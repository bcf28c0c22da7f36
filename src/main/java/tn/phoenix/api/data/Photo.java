/*
 * Describes one photo by its id, three URLs for avatar, preview and full-size display, and the
 * attributes that carry its PhotoLevel.
 */
package tn.phoenix.api.data;

public class Photo {

    private String photoId;

    private String avatarUrl;

    private String previewUrl;

    private String fullSizeUrl;

    /**
     * Null when the reply omits it, so getAttributes().getLevel() needs a null check first.
     */
    private PhotoAttributes attributes;

    public String getPhotoId() {
        return photoId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFullSizeUrl() {
        return fullSizeUrl;
    }

    public PhotoAttributes getAttributes() {
        return attributes;
    }
}
