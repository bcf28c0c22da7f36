package tn.phoenix.api.data;

/**
 * Reply to a sent flirtcast: how many users it reached.
 */
public class FlirtCastData {
}
