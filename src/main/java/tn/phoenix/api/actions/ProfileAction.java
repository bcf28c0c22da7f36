/*
 * Graph action that requests a profile, either the user's own (no user id) or another user's, and
 * post-processes the answer. createGraphObject serializes an empty Profile with a lazily created
 * shared Gson. It then prunes or adds keys according to the user id and the three request flags
 * set before the call. After a successful response, onResponseReceived matches each
 * dictionary-backed property of the profile against the dictionary fields returned with it.
 * Callers then read the resolved ids and titles from the Profile in getResponse().
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.data.Profile;
import tn.phoenix.api.data.ProfilePropertyDictionaries;
import tn.phoenix.api.data.Property;
import tn.phoenix.api.data.ServerResponse;

public class ProfileAction extends GraphAction<ServerResponse<Profile>> {

    /**
     * One Gson instance is shared by all ProfileAction objects and is built on the first getGson
     * call.
     */
    private static Gson gson;

    private boolean requestProperties;

    private boolean requestBehaviourBanner;

    private boolean requestAwards;

    private String requestOrigin;

    public ProfileAction() {
    }

    public ProfileAction(String userId, String requestOrigin) {
        super(userId);
        this.requestOrigin = requestOrigin;
    }


    public static Gson getGson() {
        if (gson == null) {
            gson = GsonConfig.createGson();
        }
        return gson;
    }

    /**
     * Starting from the full serialized default Profile means any Profile field appears in the
     * graph unless removed here; the messages key is always removed.
     */
    protected JsonElement createGraphObject() {
        Profile profileGraphElement = new Profile();
        JsonElement jsonElement = getGson().toJsonTree(profileGraphElement);
        jsonElement.getAsJsonObject().remove("messages");

        // A non-empty user id marks another user's profile: looking.gender is dropped, which
        // assumes the serialized Profile contains a looking object, since getAsJsonObject would
        // throw otherwise.
        if (!TextUtils.isEmpty(getUserId())) {
            jsonElement.getAsJsonObject().get("looking").getAsJsonObject().remove("gender");
        }
        // The flags default to false, so without the setters dictionaries and awards are removed
        // and no behaviour_banner key is added.
        if (!requestProperties) {
            jsonElement.getAsJsonObject().remove("user_attributes_dictionaries");
        }
        if (requestBehaviourBanner) {
            jsonElement.getAsJsonObject().addProperty("behaviour_banner", "");
        }
        if (!requestAwards) {
            jsonElement.getAsJsonObject().remove("awards");
        }
        // smsChatData is added as an empty string on every call, whatever the flags.
        jsonElement.getAsJsonObject().addProperty("smsChatData", "");
        // splits, analyticsData and adultContent are kept only for the own-profile graph.
        if (!TextUtils.isEmpty(getUserId())) {
            jsonElement.getAsJsonObject().remove("splits");
            jsonElement.getAsJsonObject().remove("analyticsData");
            jsonElement.getAsJsonObject().remove("adultContent");
        }
        return jsonElement;
    }

    public void setRequestProperties(boolean requestProperties) {
        this.requestProperties = requestProperties;
    }

    @Override
    public void onResponseReceived(ServerResponse.Status responseStatus) {
        // Any status other than SUCCESS leaves the profile untouched; missing dictionaries or
        // fields also skip all matching.
        if (responseStatus == ServerResponse.Status.SUCCESS) {
            Profile profile = getResponse().getData();
            if (profile.getDictionaries() != null) {
                if (profile.getDictionaries().getFields() != null) {
                    ProfilePropertyDictionaries.Fields fields = profile.getDictionaries().getFields();
                    fillPropertyTitle(profile.getBuild(), fields.getBuild());
                    fillPropertyTitle(profile.getChildren(), fields.getChildren());
                    fillPropertyTitle(profile.getDrink(), fields.getDrink());
                    fillPropertyTitle(profile.getEducation(), fields.getEducation());
                    fillPropertyTitle(profile.getEyeColor(), fields.getEyeColor());
                    fillPropertyTitle(profile.getHairColor(), fields.getHairColor());
                    fillPropertyTitle(profile.getHeight(), fields.getHeight());
                    fillPropertyTitle(profile.getIncome(), fields.getIncome());
                    fillPropertyTitle(profile.getLiving(), fields.getLiving());
                    fillPropertyTitle(profile.getMaritalStatus(), fields.getMaritalStatus());
                    fillPropertyTitle(profile.getPierced(), fields.getPierced());
                    fillPropertyTitle(profile.getRace(), fields.getRace());
                    fillPropertyTitle(profile.getReligion(), fields.getReligion());
                    fillPropertyTitle(profile.getSexualOrientation(), fields.getSexualOrientation());
                    fillPropertyTitle(profile.getSmoke(), fields.getSmoke());
                    fillPropertyTitle(profile.getTattoo(), fields.getTattoo());
                    fillPropertyTitle(profile.getWeight(), fields.getWeight());
                    // The looking-for race and religion reuse the same dictionaries as the user's
                    // own race and religion.
                    if (profile.getLookingFor() != null) {
                        fillPropertyTitle(profile.getLookingFor().getReligion(), fields.getReligion());
                        fillPropertyTitle(profile.getLookingFor().getRace(), fields.getRace());
                        fillPropertyTitle(profile.getLookingFor().getNaughtyMode(), fields.getNaughtyMode());
                    }
                }
            }
        }
    }

    /**
     * Passes byTitle as true, so each call from onResponseReceived goes through fillPropertyId
     * rather than the id-to-title loop.
     */
    private static void fillPropertyTitle(Property property, List<Property> dictionaryList) {
        fillPropertyTitle(property, dictionaryList, true);
    }

    // with byTitle set, the property's id holds a title that is resolved to the dictionary id;
    // otherwise the title is looked up by id
    private static void fillPropertyTitle(Property property, List<Property> dictionaryList, boolean byTitle) {
        // A null property or dictionary list leaves the property as it is.
        if (property == null || dictionaryList == null) {
            return;
        }
        if (!byTitle) {
            for (Property dictionary : dictionaryList) {
                if (dictionary.getId().equals(property.getId())) {
                    property.setTitle(dictionary.getTitle());
                    return;
                }
            }
        } else {
            fillPropertyId(property, dictionaryList);
        }
    }

    /**
     * Example: a property whose id is "Slim" and a dictionary entry with id "3" and title "Slim"
     * end up as id "3", title "Slim"; the first match wins, and no match leaves the property
     * unchanged.
     */
    private static void fillPropertyId(Property property, List<Property> dictionaryList) {
        for (Property dictionary : dictionaryList) {
            if (dictionary.getTitle().equals(property.getId())) {
                property.setTitle(dictionary.getTitle());
                property.setId(dictionary.getId());
                return;
            }
        }
    }

    /**
     * Checks for null only, while createGraphObject tests emptiness, so an empty-string user id is
     * not counted as own here, though it gets the own-profile graph.
     */
    public boolean isOwnProfileRequest() {
        return getUserId() == null;
    }

    public void setRequestBehaviourBanner(boolean requestBehaviourBanner) {
        this.requestBehaviourBanner = requestBehaviourBanner;
    }

    public void setRequestAwards(boolean requestAwards) {
        this.requestAwards = requestAwards;
    }

    /**
     * Reads the meta of the received response, so it is only meaningful once a response exists; it
     * returns true only when the redirect equals "funnel".
     */
    public boolean isRedirectFunnel() {
        ServerResponse.Meta meta = getResponse().getMeta();
        String redirect = meta.getRedirect();
        return !TextUtils.isEmpty(redirect) && redirect.equals("funnel");
    }

    public String getRequestOrigin() {
        return requestOrigin;
    }
}
