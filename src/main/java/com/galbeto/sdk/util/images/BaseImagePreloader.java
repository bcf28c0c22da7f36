package com.galbeto.sdk.util.images;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.galbeto.sdk.util.Debug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into the image loader's caches before they are shown, so that the screens show
 * them at once. Loads in progress are kept by url and can be cancelled.
 */
public abstract class BaseImagePreloader {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * url to the ImageAware of its load, while the load runs.
	 */
	protected Map<String, Object> preloadingImages = new HashMap<String, Object>();

	protected abstract String getLogTag();

	/**
	 * Starts loading url unless it is empty or already loading; returns whether a load started.
	 */
	protected boolean loadUrl(final String url) {
		if (TextUtils.isEmpty(url) || preloadingImages.containsKey(url)) {
			return false;
		}
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		ImageAware imageAware = new NonViewAware(url, new ImageSize(metrics.widthPixels, metrics.heightPixels), ViewScaleType.CROP);
		preloadingImages.put(url, imageAware);
		ImageLoader.getInstance().displayImage(url, imageAware, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				preloadingImages.remove(url);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				preloadingImages.remove(url);
				Debug.logD(getLogTag(), "preload failed " + url);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				preloadingImages.remove(url);
			}
		});
		return true;
	}

	protected void cancelPreloading(String url) {
		Object imageAware = preloadingImages.remove(url);
		if (imageAware != null) {
			ImageLoader.getInstance().cancelDisplayTask((ImageAware) imageAware);
		}
	}

	public void stopAllPreloads() {
		for (String url : new ArrayList<String>(preloadingImages.keySet())) {
			cancelPreloading(url);
		}
	}
}
