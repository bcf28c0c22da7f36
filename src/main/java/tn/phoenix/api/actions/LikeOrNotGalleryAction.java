/*
 * Fetches the next batch of the like-or-not gallery.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.LikeOrNotGalleryData;
import tn.phoenix.api.data.ServerResponse;

/**
 * The next users to like or skip, from the given offset.
 */
public class LikeOrNotGalleryAction extends ServerAction<ServerResponse<LikeOrNotGalleryData>> {

    private final int offset;

    public LikeOrNotGalleryAction(int offset) {
        this.offset = offset;
    }

    @Override
    public String getUrl() {
        // The offset is put in the query string rather than in the form parameters, so offset 40
        // gives /likeOrNot/gallery?offset=40.
        return "/likeOrNot/gallery?offset=" + offset;
    }
}
