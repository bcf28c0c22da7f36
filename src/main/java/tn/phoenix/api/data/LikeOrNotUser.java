package tn.phoenix.api.data;

/**
 * A user offered in the like-or-not gallery.
 */
public class LikeOrNotUser extends Profile {
}
