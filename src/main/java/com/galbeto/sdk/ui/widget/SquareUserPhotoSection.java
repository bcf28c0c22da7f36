/*
 * A user photo measured as a square, with an online marker. The marker is looked up, or created,
 * on the first setOnlineStatus call and reused afterwards.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galbeto.sdk.R;

/**
 * A square user photo (height = width) with an online-state marker.
 */
public class SquareUserPhotoSection extends UserPhotoSection {

	private ImageView onlineStatus;

	public SquareUserPhotoSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec too, so a view exactly 120 px wide is
		// measured 120 px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * Online wins over recently online; offline shows no marker.
	 */
	public void setOnlineStatus(boolean online, boolean recentlyOnline) {
		// Looked up lazily, because the overlay layout may not be in place when the constructor
		// runs.
		if (onlineStatus == null) {
			onlineStatus = findStatusView();
		}
		if (online || recentlyOnline) {
			onlineStatus.setImageResource(online ? R.drawable.ic_status_online : R.drawable.ic_status_recently_online);
			onlineStatus.setVisibility(VISIBLE);
		} else {
			onlineStatus.setVisibility(INVISIBLE);
		}
	}
}
