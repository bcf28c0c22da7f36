/*
 * Gson fills locations with the suggested place names; it stays null when the key is absent.
 */
package tn.phoenix.api.data;

import java.util.List;

public class GeoSuggestData {

    private List<String> locations;

    public List<String> getLocations() {
        return locations;
    }
}
