/*
 * Shows one user's avatar. bindData stores the user, calls the showUserAttrs hook (empty here),
 * then requests the photo. bindAvatar is used when the VCard photo has any URL; otherwise a
 * placeholder state is shown. init inflates the optional overlay layout given by
 * getDefaultAttrsLayoutId. findStatusView gives subclasses an online marker.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

import tn.phoenix.api.data.Photo;

/**
 * A user's avatar with loading state. Subclasses may lay extra views (online state, counters)
 * over the photo through getDefaultAttrsLayoutId().
 */
public class UserPhotoSection extends ProgressImageSwitcher {

	protected User user;

	public UserPhotoSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Layout inflated over the photo; 0 for none.
	 */
	protected int getDefaultAttrsLayoutId() {
		return 0;
	}

	@Override
	protected void init() {
		super.init();
		// The overlay is skipped in the layout editor.
		if (!isInEditMode() && getDefaultAttrsLayoutId() != 0) {
			inflate(getContext(), getDefaultAttrsLayoutId(), this);
		}
	}

	public void bindData(User user) {
		// getWidth and getHeight are 0 until the view has been laid out.
		bindData(user, getWidth(), getHeight());
	}

	public void bindData(User user, int desiredPhotoWidth, int desiredPhotoHeight) {
		this.user = user;
		showUserAttrs();
		requestUserPhoto();
	}

	public User getUser() {
		return user;
	}

	public void showUserAttrs() {
	}

	protected void requestUserPhoto() {
		requestUserPhoto(user);
	}

	/**
	 * A user without a photo gets the progress image (the placeholder, also when set later) without
	 * the spinner and the progress text.
	 */
	protected void requestUserPhoto(User user) {
		Photo photo = user != null && user.getVCard() != null ? user.getVCard().getPhoto() : null;
		// Either URL is enough to bind the avatar.
		if (photo != null && (photo.getAvatarUrl() != null || photo.getFullSizeUrl() != null)) {
			bindAvatar(photo);
		} else {
			setCurrentStateLoading();
			findViewById(R.id.progress_for_switch).setVisibility(INVISIBLE);
			findViewById(R.id.progress_text).setVisibility(INVISIBLE);
			findViewById(R.id.progress_image).setVisibility(VISIBLE);
			loadUrl = null;
		}
	}

	/**
	 * The online marker of the attrs layout (id online_status), or a new one in the bottom right
	 * corner when the layout has none.
	 */
	protected ImageView findStatusView() {
		// The created marker starts invisible until a subclass shows it.
		View status = findViewById(R.id.online_status);
		if (status == null) {
			status = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(ALIGN_PARENT_RIGHT);
			addView(status, params);
			status.setVisibility(INVISIBLE);
		}
		return (ImageView) status;
	}
}
