/*
 * Parsed once per zone by BehaviourBannerData; action is null when the reply omits it.
 */
package tn.phoenix.api.data.payment;

/**
 * A payment zone: a non-empty action (the payment page URL) means the feature is paid for.
 */
public class CommunicationBannerData {

    private String action;

    public String getAction() {
        return action;
    }
}
