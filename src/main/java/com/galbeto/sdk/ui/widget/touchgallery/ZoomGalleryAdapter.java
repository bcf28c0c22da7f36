package com.galbeto.sdk.ui.widget.touchgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;

import java.util.List;

import tn.phoenix.api.data.Photo;

/**
 * Pages of full-size photos, each a ZoomableImageView.
 */
public class ZoomGalleryAdapter extends PagerAdapter {

	protected DatingApplication application;
	protected List<Photo> items;

	public ZoomGalleryAdapter(Context context, List<Photo> items) {
		application = (DatingApplication) context.getApplicationContext();
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomableImageView image = new ZoomableImageView(container.getContext());
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		application.getResourceManager().requestImage(image, items.get(position).getFullSizeUrl(), null);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
