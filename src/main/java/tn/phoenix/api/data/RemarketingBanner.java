/*
 * Holds two URLs; either one is null when its key is absent from the reply.
 */
package tn.phoenix.api.data;

/**
 * A banner advertising another product: its image and the page it opens.
 */
public class RemarketingBanner {

    private String imageUrl;

    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
