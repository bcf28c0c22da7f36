/*
 * Wraps one gallery batch; isEmptyGallery treats a missing list and an empty one alike, so callers
 * need a single check.
 */
package tn.phoenix.api.data;

import java.util.List;

public class LikeOrNotGalleryData {

    private List<LikeOrNotUser> userGallery;

    public boolean isEmptyGallery() {
        return userGallery == null || userGallery.isEmpty();
    }

    public List<LikeOrNotUser> getUserGallery() {
        return userGallery;
    }
}
