/*
 * Server action for the /geo/updateLocation path; it overrides only getUrl and adds no parameters.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;

public class RefreshLocationAction extends ServerAction<ServerResponse> {

    @Override
    public String getUrl() {
        return "/geo/updateLocation";
    }

}
