/*
 * Groups the news feed switches, one ActivitySettingsData per event: a photo added, an upgrade, a
 * description added, info updated, a first login, a completed login, and activity in the
 * messenger.
 */
package tn.phoenix.api.data.notification;

public class NewsFeedSettings {

    /**
     * Any of these is null when its key is missing from the reply, so isEnabled() can only be
     * called after a null check.
     */
    private ActivitySettingsData onUserPhotoAdded;

    private ActivitySettingsData onUserUpgrade;

    private ActivitySettingsData onUserDescriptionAdded;

    private ActivitySettingsData onUserInfoUpdated;

    private ActivitySettingsData onUserFirstLogin;

    private ActivitySettingsData onLoginComplete;

    private ActivitySettingsData onActiveInMessenger;

    public ActivitySettingsData getOnUserPhotoAdded() {
        return onUserPhotoAdded;
    }

    public ActivitySettingsData getOnUserUpgrade() {
        return onUserUpgrade;
    }

    public ActivitySettingsData getOnUserDescriptionAdded() {
        return onUserDescriptionAdded;
    }

    public ActivitySettingsData getOnUserInfoUpdated() {
        return onUserInfoUpdated;
    }

    public ActivitySettingsData getOnUserFirstLogin() {
        return onUserFirstLogin;
    }

    public ActivitySettingsData getOnLoginComplete() {
        return onLoginComplete;
    }

    public ActivitySettingsData getOnActiveInMessenger() {
        return onActiveInMessenger;
    }
}
