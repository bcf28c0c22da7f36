/*
 * Holds only the PhotoLevel of the Photo it belongs to.
 */
package tn.phoenix.api.data;

public class PhotoAttributes {

    private PhotoLevel level;

    public PhotoLevel getLevel() {
        return level;
    }
}
