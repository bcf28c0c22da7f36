/*
 * Groups the three e-mail subscription switches, for personal alerts, site offers and admin
 * alerts; each is an ActivitySettingsData and is null when its key is absent.
 */
package tn.phoenix.api.data.notification;

public class SubscriptionSettings {

    private ActivitySettingsData statePersonalAlertsEmail;

    private ActivitySettingsData stateSiteOffersEmail;

    private ActivitySettingsData stateAdminAlertsEmail;

    public ActivitySettingsData getStatePersonalAlertsEmail() {
        return statePersonalAlertsEmail;
    }

    public ActivitySettingsData getStateSiteOffersEmail() {
        return stateSiteOffersEmail;
    }

    public ActivitySettingsData getStateAdminAlertsEmail() {
        return stateAdminAlertsEmail;
    }
}
