package com.galbeto.sdk.ui.widget.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbeto.sdk.R;

/**
 * While a page slides, its photo moves at half the page's speed, so it seems to lie behind it.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

	private static final float SPEED = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		View photo = page.findViewById(R.id.item_grid_user_photo);
		if (photo == null) {
			photo = page;
		}
		if (position > -1 && position < 1) {
			photo.setTranslationX(-position * page.getWidth() * SPEED);
		} else {
			photo.setTranslationX(0);
		}
	}
}
