/*
 * Copies a map of profile fields into form parameters and posts them to the user update endpoint,
 * sending only the keys given.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import java.util.Map;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Saves the own profile fields given (description, and dictionary properties by their profile
 * name with the chosen dictionary id, e.g. "religion" → "3").
 */
public class ProfileUpdateAction extends ServerAction<ServerResponse> {

    private final Map<String, String> fields;

    public ProfileUpdateAction(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String getUrl() {
        return "/user/update";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Entries with null values are skipped rather than sent, so {"description": null,
            // "religion": "3"} posts religion only.
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
