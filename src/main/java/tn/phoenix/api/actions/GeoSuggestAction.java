/*
 * Sends the typed text to the suggestion endpoint; the matching place names come back in
 * GeoSuggestData.locations.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.GeoSuggestData;
import tn.phoenix.api.data.ServerResponse;

/**
 * Place names matching what the user typed.
 */
public class GeoSuggestAction extends ServerAction<ServerResponse<GeoSuggestData>> {

    private final String text;

    public GeoSuggestAction(String text) {
        this.text = text;
    }

    @Override
    public String getUrl() {
        return "/geo/suggest";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // The text is sent unchanged, so any trimming or minimum length is up to the caller.
        params.put("text", text);
    }
}
