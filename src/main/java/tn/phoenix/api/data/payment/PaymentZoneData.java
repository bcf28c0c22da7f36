/*
 * Top level of the payment zone reply; the behaviour_banner key holds the per-zone
 * BehaviourBannerData.
 */
package tn.phoenix.api.data.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentZoneData {

    @SerializedName("behaviour_banner")
    private BehaviourBannerData behaviourBanner;

    public BehaviourBannerData getBehaviourBanner() {
        return behaviourBanner;
    }
}
