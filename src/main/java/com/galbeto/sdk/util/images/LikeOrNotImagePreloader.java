package com.galbeto.sdk.util.images;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tn.phoenix.api.data.LikeOrNotUser;
import tn.phoenix.api.data.Photo;

/**
 * Preloads the like-or-not gallery ahead of the user: the next photo of the user shown, and the
 * first photo of the next users. The list is the fragment's own, so users added later count.
 */
public class LikeOrNotImagePreloader extends BaseImagePreloader {

	private static final String TAG = "LikeOrNotImagePreloader";
	private static final int NEXT_USERS_COUNT = 2;

	private final List<LikeOrNotUser> users;

	public LikeOrNotImagePreloader(List<LikeOrNotUser> users) {
		this.users = users;
	}

	/**
	 * A new user is shown: loads that are no longer ahead of the user are cancelled.
	 */
	public void onUserIndexChanged(int userIndex) {
		Set<String> wanted = new HashSet<String>();
		addUrl(wanted, userIndex, 1);
		for (int i = 1; i <= NEXT_USERS_COUNT; i++) {
			addUrl(wanted, userIndex + i, 0);
		}
		for (String url : new ArrayList<String>(preloadingImages.keySet())) {
			if (!wanted.contains(url)) {
				cancelPreloading(url);
			}
		}
		for (String url : wanted) {
			loadUrl(url);
		}
	}

	public void onPhotoChanged(int userIndex, int photoIndex) {
		Set<String> urls = new HashSet<String>();
		addUrl(urls, userIndex, photoIndex + 1);
		for (String url : urls) {
			loadUrl(url);
		}
	}

	private void addUrl(Set<String> urls, int userIndex, int photoIndex) {
		if (userIndex < 0 || userIndex >= users.size()) {
			return;
		}
		List<Photo> photos = users.get(userIndex).getPhotos();
		if (photos != null && photoIndex < photos.size() && photos.get(photoIndex).getFullSizeUrl() != null) {
			urls.add(photos.get(photoIndex).getFullSizeUrl());
		}
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}
}
