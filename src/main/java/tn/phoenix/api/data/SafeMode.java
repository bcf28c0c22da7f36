/*
 * Filter level chosen in SafeModeSettings; ordinal 0 is OFF and 2 is FULL.
 */
package tn.phoenix.api.data;

/**
 * Photo filter levels, in slider order.
 */
public enum SafeMode {
    OFF, BASIC, FULL
}
