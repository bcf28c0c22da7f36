/*
 * Gson fills the list from the reply's bannersList key; it stays null when the key is absent.
 */
package tn.phoenix.api.data;

import java.util.List;

public class BannerListData {

    private List<RemarketingBanner> bannersList;

    public List<RemarketingBanner> getBannersList() {
        return bannersList;
    }
}
