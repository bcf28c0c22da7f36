/*
 * Groups the switches for activity notifications, each an ActivitySettingsData: new winks, photo
 * requests, uploads of asked-for photos, new messages, and new profile browses.
 */
package tn.phoenix.api.data.notification;

public class NotificationActivitySettings {

    /**
     * Null when its key is absent; getNewWinkSettings().isEnabled() would then throw.
     */
    private ActivitySettingsData newWinkSettings;

    private ActivitySettingsData askForPhotoSettings;

    private ActivitySettingsData askForPhotoUploaded;

    private ActivitySettingsData newMessageSettings;

    private ActivitySettingsData newBrowseSettings;

    public ActivitySettingsData getNewWinkSettings() {
        return newWinkSettings;
    }

    public ActivitySettingsData getAskForPhotoSettings() {
        return askForPhotoSettings;
    }

    public ActivitySettingsData getAskForPhotoUploaded() {
        return askForPhotoUploaded;
    }

    public ActivitySettingsData getNewMessageSettings() {
        return newMessageSettings;
    }

    public ActivitySettingsData getNewBrowseSettings() {
        return newBrowseSettings;
    }
}
