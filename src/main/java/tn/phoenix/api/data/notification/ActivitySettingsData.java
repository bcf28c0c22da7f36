/*
 * A single mutable switch; setEnabled on a copy made by NotificationSubscriptionsData.clone()
 * leaves the original untouched.
 */
package tn.phoenix.api.data.notification;

/**
 * Whether notifications of one kind are switched on.
 */
public class ActivitySettingsData {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
