/*
 * Implementers may receive null, or data with an empty list, when a placement has no banners.
 */
package com.galbeto.sdk.remarketing;

import tn.phoenix.api.data.BannerListData;

/**
 * Something that shows the remarketing banners of a placement once they are known.
 */
public interface IRemarketingBannerContainer {

	void bindBannerData(BannerListData bannersData);
}
