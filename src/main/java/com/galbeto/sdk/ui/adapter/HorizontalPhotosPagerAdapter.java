/*
 * Page adapter for a ViewPager that shows one large photo per page. Each page is inflated from a
 * layout, added to the pager and bound to its photo, and that page view is also the key object the
 * pager keeps. Because getItemPosition always returns POSITION_NONE, each notifyDataSetChanged
 * call destroys and rebuilds every page.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;

import java.util.List;

import tn.phoenix.api.data.Photo;

public class HorizontalPhotosPagerAdapter extends PagerAdapter {

	/**
	 * The list is held as given, so a change made by the caller shows up after the next
	 * notifyDataSetChanged.
	 */
	private final List<Photo> photos;
	private View.OnClickListener clickListener;
	private Context context;

	public HorizontalPhotosPagerAdapter(Context ctx, List<Photo> photoEntries) {
		photos = photoEntries;
		context = ctx;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		// No parent is passed to inflate, so layout parameters from the root of that layout are
		// not applied before the view is added to the pager.
		View container = LayoutInflater.from(context).inflate(R.layout.section_horizontal_pager_photo, null, false);
		collection.addView(container);
		ProgressImageSwitcher userPhoto = (ProgressImageSwitcher) container.findViewById(R.id.item_grid_user_photo);
		Photo photo = photos.get(position);
		userPhoto.setTag(getPhotoItemTag(position));
		userPhoto.setProgressImage(R.drawable.search_dummy_large);
		userPhoto.setProgressText(R.string.loading);
		userPhoto.bindLargePhoto(photo);
		// The listener is read when the page is built, so pages already built keep whatever
		// listener was set at that time.
		userPhoto.setOnClickListener(clickListener);
		return container;
	}
	
	/**
	 * By default the tag is the Photo itself; subclasses may override this to tag the photo view
	 * with something else.
	 */
	protected Object getPhotoItemTag(int position) {
		return photos.get(position);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
