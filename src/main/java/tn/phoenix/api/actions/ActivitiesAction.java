/*
 * Fetches the session user's activity list with no parameters; the reply's data is parsed as
 * ActivitiesData.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ActivitiesData;
import tn.phoenix.api.data.ServerResponse;

public class ActivitiesAction extends ServerAction<ServerResponse<ActivitiesData>> {

    @Override
    public String getUrl() {
        return "/activities/list";
    }
}
