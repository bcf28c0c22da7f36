/*
 * The split groups that a Profile's splits list may contain.
 */
package tn.phoenix.api.data;

/**
 * A/B test groups the server puts a user in.
 */
public enum SplitType {
    SPLIT_SEXY_BANNER_ND_CNF_WM, SPLIT_LON_LIMIT_FLIRT, SPLIT_MY_LIKES
}
