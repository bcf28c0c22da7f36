/*
 * Says whether safe mode is offered to the user and which SafeMode is set.
 */
package tn.phoenix.api.data;

public class SafeModeSettings {

    private boolean available;

    private SafeMode mode;

    public boolean isAvailable() {
        return available;
    }

    public SafeMode getMode() {
        return mode;
    }
}
