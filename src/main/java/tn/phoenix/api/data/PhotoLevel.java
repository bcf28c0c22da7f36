/*
 * Rates a photo's content, from NORMAL through SEXY to HARD.
 */
package tn.phoenix.api.data;

public enum PhotoLevel {
    NORMAL, SEXY, HARD
}
