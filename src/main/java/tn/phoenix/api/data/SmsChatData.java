/*
 * Two flags for SMS chat: whether it is available, and whether one-click is available.
 */
package tn.phoenix.api.data;

public class SmsChatData {

    private boolean smsChatAvailable;

    private boolean oneClickAvailable;

    public boolean isSmsChatAvailable() {
        return smsChatAvailable;
    }

    public boolean isOneClickAvailable() {
        return oneClickAvailable;
    }
}
