/*
 * Wraps the universal-image-loader singleton. The constructor re-initialises it with a default
 * configuration, and the request methods display or load URLs with memory and disk caching. A set
 * of URLs marks which images were already shown. removeFromCache clears a URL from both caches and
 * that set together, so the next request fetches it anew.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;

import com.galbeto.sdk.model.User;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the images the screens show (universal-image-loader, cached in memory and on disk) and
 * remembers which were already shown, so they appear again without a fade.
 */
public class ResourceManager {

	/**
	 * A process-wide singleton, shared with any other code that calls getInstance.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Same caching as options; only the image scale type differs.
	 */
	private final DisplayImageOptions notStretchedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	/**
	 * Held in memory only, so it starts empty after each restart.
	 */
	private final Set<String> loadedImages = new HashSet<String>();

	public ResourceManager(Context context) {
		if (imageLoader.isInited()) {
			// The loader ignores init while already initialised, so it is destroyed first to let
			// this configuration take effect.
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public void requestImage(ImageView imageView, String url, ImageLoadingListener listener) {
		imageLoader.displayImage(url, imageView, options, listener);
	}

	public void requestNotStretchedPhoto(ImageView imageView, String url, ImageLoadingListener listener) {
		imageLoader.displayImage(url, imageView, notStretchedOptions, listener);
	}

	/**
	 * The preview of the user's main photo, handed to the listener (the view draws it itself).
	 */
	public void requestPhotoPreview(User user, View view, ImageLoadingListener listener) {
		if (user != null && user.getVCard() != null && user.getVCard().getPhoto() != null) {
			// loadImage is bound to no view, so the bitmap only reaches the listener. If the user,
			// vCard or photo is null, nothing is requested and the listener is never called.
			imageLoader.loadImage(user.getVCard().getPhoto().getPreviewUrl(), options, listener);
		}
	}

	public boolean isImageWasLoaded(String url) {
		return loadedImages.contains(url);
	}

	public void addImageToLoadedList(String url) {
		loadedImages.add(url);
	}

	public void removeFromCache(String url) {
		// Null URLs are skipped, so callers may pass absent photo URLs directly.
		if (url != null) {
			MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
			loadedImages.remove(url);
		}
	}

	/**
	 * Chat text keeps its unicode emoji as they are; the project defines no emoticon images.
	 */
	public void emotifyUnicodeSpannable(Context context, Spannable text) {
	}
}
