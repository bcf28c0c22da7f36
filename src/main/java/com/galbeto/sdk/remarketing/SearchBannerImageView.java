/*
 * A BannerImageView whose loading listener can be removed; after removeImageLoadingListener,
 * bindBanner leaves the visibility unchanged.
 */
package com.galbeto.sdk.remarketing;

import android.content.Context;

/**
 * The banner row of the search list. One view is rebound from row to row, so it stays visible
 * and drops the loading listener that would hide it.
 */
public class SearchBannerImageView extends BannerImageView {

	public SearchBannerImageView(Context context) {
		super(context);
	}

	public void removeImageLoadingListener() {
		imageLoadingListener = null;
	}
}
