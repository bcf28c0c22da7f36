/*
 * Graph action whose createGraphObject builds the same fixed JSON object on every call. The object
 * names payment_status and a nested behaviour_banner object, every key carries an empty string,
 * and the response is typed as PaymentZoneData.
 */
package tn.phoenix.api.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.payment.PaymentZoneData;

public class PaymentZoneAction extends GraphAction<ServerResponse<PaymentZoneData>> {

    @Override
    protected JsonElement createGraphObject() {
        JsonObject paymentZoneGraphElement = new JsonObject();
        paymentZoneGraphElement.addProperty("payment_status", "");
        // Eighteen banner keys follow, each with an empty string value; adding or removing a key
        // here changes the object returned under behaviour_banner.
        JsonObject behaviourBannerAttributesElement = new JsonObject();
        behaviourBannerAttributesElement.addProperty("mysettings_upstatus", "");
        behaviourBannerAttributesElement.addProperty("sidebar_communbanner", "");
        behaviourBannerAttributesElement.addProperty("userprofile_communbanner", "");
        behaviourBannerAttributesElement.addProperty("userprofile_bigphoto", "");
        behaviourBannerAttributesElement.addProperty("userprofile_morephoto", "");
        behaviourBannerAttributesElement.addProperty("userprofile_lookingfor", "");
        behaviourBannerAttributesElement.addProperty("userprofile_uptoread", "");
        behaviourBannerAttributesElement.addProperty("userprofile_uptowrite", "");
        behaviourBannerAttributesElement.addProperty("safe_mode_full", "");
        behaviourBannerAttributesElement.addProperty("search", "");
        behaviourBannerAttributesElement.addProperty("who_liked_me", "");
        behaviourBannerAttributesElement.addProperty("like_or_not", "");
        behaviourBannerAttributesElement.addProperty("full_member", "");
        behaviourBannerAttributesElement.addProperty("top_in_like_gallery", "");
        behaviourBannerAttributesElement.addProperty("special_delivery", "");
        behaviourBannerAttributesElement.addProperty("disable_adds", "");
        behaviourBannerAttributesElement.addProperty("show_sexy_photos", "");
        behaviourBannerAttributesElement.addProperty("my_liked_users", "");
        // The banner object is attached only after all its keys are added, so the result has
        // exactly two top-level keys.
        paymentZoneGraphElement.add("behaviour_banner", behaviourBannerAttributesElement);
        return paymentZoneGraphElement;
    }

}
