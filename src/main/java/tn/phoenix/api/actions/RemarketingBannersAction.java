/*
 * Fetches the banners of one placement, parsed as BannerListData.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.BannerListData;
import tn.phoenix.api.data.ServerResponse;

/**
 * The remarketing banners of one placement (search, view_profile, menu, profile). A placement the
 * server does not offer banners in answers ERROR.
 */
public class RemarketingBannersAction extends ServerAction<ServerResponse<BannerListData>> {

    private final String placement;

    public RemarketingBannersAction(String placement) {
        this.placement = placement;
    }

    /**
     * Lets the handler know which placement the banners in a reply are for.
     */
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getUrl() {
        return "/remarketing/banners";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // The placement string is sent unchecked; for an unknown one, the server's ERROR reply
        // makes isSuccess false.
        params.put("placement", placement);
    }
}
