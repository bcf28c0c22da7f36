/*
 * An ImageView that takes a placement's banner list, picks one banner at random, loads its image
 * through the universal image loader and opens the banner link on tap. Visibility is driven by the
 * loading listener, which a subclass may clear to keep the view shown.
 */
package com.galbeto.sdk.remarketing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Random;

import tn.phoenix.api.data.BannerListData;
import tn.phoenix.api.data.RemarketingBanner;

/**
 * Shows one remarketing banner (picked at random from the placement's list); a tap opens the
 * banner's page in the browser. Hidden until its image has loaded.
 */
public class BannerImageView extends ImageView implements IRemarketingBannerContainer {

	private final Random random = new Random();
	private RemarketingBanner banner;

	/**
	 * Protected so a subclass can null it; bindBanner then neither hides the view nor gets load
	 * callbacks.
	 */
	protected ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			setVisibility(VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			setVisibility(GONE);
		}
	};

	public BannerImageView(Context context) {
		super(context);
		// clickListener is assigned by an instance initializer, which runs before this constructor
		// body, so the listener set here is non-null.
		setOnClickListener(clickListener);
	}

	@Override
	public void bindBannerData(BannerListData bannersData) {
		List<RemarketingBanner> banners = bannersData != null ? bannersData.getBannersList() : null;
		if (banners == null || banners.isEmpty()) {
			setVisibility(GONE);
		} else {
			// Example: with three banners nextInt(3) yields 0, 1 or 2, so each banner is equally
			// likely on every bind.
			bindBanner(banners.get(random.nextInt(banners.size())));
		}
	}

	public void bindBanner(RemarketingBanner banner) {
		this.banner = banner;
		// Hiding first keeps the view gone until onLoadingComplete shows it, or for good if
		// loading fails.
		if (imageLoadingListener != null) {
			setVisibility(GONE);
		}
		ImageLoader.getInstance().displayImage(banner.getImageUrl(), this, imageLoadingListener);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (banner == null || TextUtils.isEmpty(banner.getUrl())) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl()));
			// NEW_TASK lets startActivity work when the view's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	};
}
