/*
 * Shows a remote photo inside a layout that switches between two states. In the loading state the
 * progress views are visible, and the image is hidden with its drawable released. In the normal
 * state the image is visible. The constructor parses styled attributes before init, because init
 * inflates the chosen layout and applies the background and scale type those attributes set. The
 * bind and request methods pick a url from a Photo or a string and pass it to requestBitmap, which
 * starts a load through the ResourceManager only when the url differs from loadUrl; the shared
 * listener then ends the loading state only for the result that matches loadUrl.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.ResourceManager;
import com.galbeto.sdk.util.Debug;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import tn.phoenix.api.data.Photo;

public class ProgressImageSwitcher extends RelativeLayout {

	/**
	 * Ordered like the ImageView.ScaleType constants, so an enum ordinal or the integer from the
	 * android:scaleType attribute indexes the matching type; the default CENTER_CROP, for example,
	 * is index 6.
	 */
	private static final ImageView.ScaleType[] sScaleTypeArray = {
		ImageView.ScaleType.MATRIX,
		ImageView.ScaleType.FIT_XY,
		ImageView.ScaleType.FIT_START,
		ImageView.ScaleType.FIT_CENTER,
		ImageView.ScaleType.FIT_END,
		ImageView.ScaleType.CENTER,
		ImageView.ScaleType.CENTER_CROP,
		ImageView.ScaleType.CENTER_INSIDE
	};
	
	private final String TAG = ProgressImageSwitcher.class.getSimpleName();
	
	private View progressBar;
	private ImageView imageView;
	private ImageView progressImage;
	private TextView progressText;
	
	private int loadingImageResId;
	private int loadingTextResId;

	// 1 = normal, 2 = loading
	private int currentState = 2;

	/**
	 * Defaults in pixels, kept when the size attributes are absent; getDimension returns pixels as
	 * a float and the cast drops the fraction.
	 */
	private int progressBarWidth = 30;
	private int progressBarHeight = 30;
	protected int imageBackgroundId;
	protected int imageScaleTypeId;
	private int layoutId;

	/**
	 * Url of the latest request: requestBitmap compares against it to skip repeats, and the
	 * listener compares against it to ignore results for earlier urls.
	 */
	protected String loadUrl;
	private boolean imageIsNew = false;
	protected Photo photo;
	protected ResourceManager resourceManager;
	
	public ProgressImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be parsed first because init reads layoutId, imageBackgroundId and
		// imageScaleTypeId; setWillNotDraw(false) makes this layout run onDraw, where drawing
		// errors are caught.
		readAttrs(attrs);
		init();
		setWillNotDraw(false);
	}

	private void readAttrs(AttributeSet attrs) {
		// In the layout editor neither parsing nor inflation runs, so the fields keep their
		// defaults and the child views stay null.
		if (!isInEditMode()) {
			parseAttrs(attrs);
		}
	}

	protected void parseAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressImageSwitcher);
		try {
			progressBarWidth = (int) a.getDimension(R.styleable.ProgressImageSwitcher_progress_bar_width, progressBarWidth);
			progressBarHeight = (int) a.getDimension(R.styleable.ProgressImageSwitcher_progress_bar_height, progressBarHeight);
			imageBackgroundId = a.getResourceId(R.styleable.ProgressImageSwitcher_android_background, getDefaultBackgroundId());
			imageScaleTypeId = a.getInt(R.styleable.ProgressImageSwitcher_android_scaleType, ImageView.ScaleType.CENTER_CROP.ordinal());
			// Subclasses can replace the inflated layout through getDefaultLayoutId; that layout
			// must contain progress_for_switch and image_for_switch, which init uses directly.
			layoutId = a.getResourceId(R.styleable.ProgressImageSwitcher_customLayoutId, getDefaultLayoutId());
		} finally {
			a.recycle();
		}
	}

	protected int getDefaultBackgroundId() {
		return android.R.color.transparent;
	}

	protected int getDefaultLayoutId() {
		return R.layout.progress_image_switcher;
	}

	protected void init() {
		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView = inflater.inflate(layoutId, this, true);
			progressBar = rootView.findViewById(R.id.progress_for_switch);
			progressBar.setClickable(false);
			
			imageView = (ImageView) findViewById(R.id.image_for_switch);
			// Goes through the overridden setBackgroundResource, so the background is set on the
			// inner image view, not on this layout.
			setBackgroundResource(imageBackgroundId);
			imageView.setScaleType(sScaleTypeArray[imageScaleTypeId]);
			progressImage = (ImageView) findViewById(R.id.progress_image);
			progressText = (TextView) findViewById(R.id.progress_text);
			
			DatingApplication application = (DatingApplication) getContext().getApplicationContext();
			resourceManager = application.getResourceManager();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		recycle();
	}

	/**
	 * Clears the drawable's callback and the image, so the view no longer refers to the old
	 * bitmap; does nothing when there is no image view or no drawable.
	 */
	public void recycle() {
		if (imageView != null && imageView.getDrawable() != null) {
			imageView.getDrawable().setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setImageBitmap(null);
		}
	}

	boolean shouldUpdateBounds;

	/**
	 * With no drawable, or while loading, the layout wraps its content. Otherwise its height
	 * follows the drawable's aspect ratio at the current width: a 400x300 drawable in a 200 px
	 * wide view gives 300/400 = 0.75 and a height of 150. The flag is cleared first so the layout
	 * pass this triggers does not run it again.
	 */
	public void updateBounds() {
		shouldUpdateBounds = false;
		if ((getImageView().getDrawable() == null) || currentState == 2) {
			ViewGroup.LayoutParams l = getLayoutParams();
			l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(l);
			return;
		}
		
		int bWidth = getImageView().getDrawable().getIntrinsicWidth();
		int bHeight = getImageView().getDrawable().getIntrinsicHeight();
		float bAspect = (float) bHeight / (float) bWidth;

		ViewGroup.LayoutParams l = getLayoutParams();
		l.height = (int) (getWidth() * bAspect);
		setLayoutParams(l);
		requestLayout();
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Bounds are recomputed only while shouldUpdateBounds is set, and before the children are
		// laid out.
		if (shouldUpdateBounds) {
			updateBounds();
		}
		
		imageIsNew = false;
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * The progress image and text appear only if resources were set for them; recycle then
	 * releases the hidden image's drawable.
	 */
	public void setCurrentStateLoading() {
		currentState = 2;
		progressBar.setVisibility(VISIBLE);
		if (loadingImageResId != 0) {
			progressImage.setVisibility(VISIBLE);
		}
		if (loadingTextResId != 0) {
			progressText.setVisibility(VISIBLE);
		}
		imageView.setVisibility(INVISIBLE);
		recycle();
	}

	public void setCurrentStateNormal() {
		currentState = 1;
		progressBar.setVisibility(INVISIBLE);
		if (progressImage != null) {
			progressImage.setVisibility(INVISIBLE);
		}
		if (progressText != null && loadingTextResId != 0) {
			progressText.setVisibility(INVISIBLE);
		}
		imageView.setVisibility(VISIBLE);
	}
	
	public void setCurrentState(int state){
		switch (state){
		case 1:
			setCurrentStateNormal();
			break;
		case 2:
			setCurrentStateLoading();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Debug.logD(TAG, "onRestoreInstanceState: " + state);
		super.onRestoreInstanceState(state);
	}
	
	public int getCurrentState() {
		return currentState;
	}
	
	public ImageView getImageView(){
		return imageView;
	}

	@Override
	protected void onDraw(Canvas canvas){
		// A RuntimeException while drawing is logged, and the view falls back to the loading
		// state, which hides and releases the image.
		try{
			super.onDraw(canvas);
		} catch (RuntimeException e){
			Debug.logD(TAG, "on exception");
			setCurrentState(2);
		}
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		imageBackgroundId = resid;
		imageView.setBackgroundResource(resid);
	}
	
	public void setScaleType(ImageView.ScaleType type) {
		imageScaleTypeId = type.ordinal();
		if (imageView != null) {
			imageView.setScaleType(type);
		}
	}
	
	/**
	 * Reapplies the stored scale type, and runs a 300 ms fade-in only for a url the
	 * ResourceManager has not yet recorded as loaded, so an image shown before appears at once.
	 */
	public void setBitmapToCenter(Bitmap bitmap){
		getImageView().setScaleType(sScaleTypeArray[imageScaleTypeId]);
		if(!resourceManager.isImageWasLoaded(loadUrl)){
			FadeInBitmapDisplayer.animate(imageView, 300);
		}
	}
	
	/**
	 * Null photos and empty urls are ignored, leaving the current image and state unchanged.
	 */
	public void bindSmallPhoto(Photo vCardPhoto){
		if(vCardPhoto!=null){
			photo = vCardPhoto;
			requestBitmap(photo.getPreviewUrl());
		}
	};
	
	public void bindSmallPhoto(String photoUrl){
		if(!TextUtils.isEmpty(photoUrl)){
			requestBitmap(photoUrl);
		}
	};
	
	public void bindLargePhoto(Photo vCardPhoto){
		if(vCardPhoto!=null){
			photo = vCardPhoto;
			requestBitmap(photo.getFullSizeUrl());
		}
	};
	
	/**
	 * Uses the avatar url when there is one, and falls back to the full-size url when it is empty.
	 */
	public void bindAvatar(Photo vCardPhoto){
		if (vCardPhoto != null) {
			photo = vCardPhoto;
			if (!TextUtils.isEmpty(photo.getAvatarUrl())) {
				requestBitmap(photo.getAvatarUrl());
			} else {
				requestBitmap(photo.getFullSizeUrl());
			}
		}
	};
	
	public void requestPhoto(Photo vCardPhoto){
		requestPhoto(vCardPhoto, false);
	}
	
	/**
	 * vCardPhoto must be non-null here, since its urls are read without a check.
	 */
	public void requestPhoto(Photo vCardPhoto, boolean isPreview) {
		final String url;
		if (isPreview) {
			url = vCardPhoto.getPreviewUrl();
		} else {
			url = vCardPhoto.getFullSizeUrl();
		}
		photo = vCardPhoto;
		
		requestBitmap(url);
	}
	
	/**
	 * A url equal to loadUrl neither reloads nor re-enters the loading state; url must be non-null
	 * because equals is called on it.
	 */
	protected void requestBitmap(String url){
		if(!url.equals(loadUrl)){
			loadUrl = url;
			setCurrentStateLoading();
			resourceManager.requestNotStretchedPhoto(imageView, url, getImageLoaderListener());
		}
	}
	
	/**
	 * Shared by every request from this view, and forwards to overridable methods so subclasses
	 * can react; onLoadingStarted enters the loading state again.
	 */
	protected ImageLoadingListener imageLoaderListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			onLoadingFailedProcess(imageUri, view, failReason);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ProgressImageSwitcher.this.onLoadingCompleteProcess(imageUri, view, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			setCurrentStateLoading();
		}

	};
	
	protected ImageLoadingListener getImageLoaderListener(){
		return imageLoaderListener;
	};
	
	/**
	 * Empty here, so after a failure the view stays in the loading state unless a subclass changes
	 * that.
	 */
	protected void onLoadingFailedProcess(String imageUri, View view, FailReason failReason){
	}
	
	/**
	 * Only a result for the latest loadUrl leaves the loading state; with a photo bound, it is
	 * recorded as loaded and handed to setBitmapToCenter.
	 */
	protected void onLoadingCompleteProcess(final String imageUri, final View view, final Bitmap loadedImage){
		if (imageUri != null && imageUri.equals(loadUrl)) {
			setCurrentStateNormal();
		}
		if(photo!=null && imageUri!=null){
			if (imageUri.equals(loadUrl)) {
				// Posted to the view's message queue, so it runs after this callback returns. The url
				// is recorded as loaded only after setBitmapToCenter, so its first showing fades in.
				view.post(new Runnable() {
					@Override
					public void run() {
						setBitmapToCenter(loadedImage);
						resourceManager.addImageToLoadedList(imageUri);
					}
				});
			}
		}
	}
	
	public void setProgressImage(int resourceId) {
		this.loadingImageResId = resourceId;
		progressImage.setImageResource(resourceId);
	}

	/**
	 * The text becomes visible at once, whatever the current state.
	 */
	public void setProgressText(int stringId) {
		this.loadingTextResId = stringId;
		progressText.setText(stringId);
		progressText.setVisibility(VISIBLE);
	}
	
	public void setProgressBottomPadding(int bottomPadding){
		progressText.setPadding(0, 0, 0, bottomPadding);
	}
	
	/**
	 * Takes a dimension resource id and applies its pixel size, so the value is not scaled a
	 * second time as sp.
	 */
	public void setProgressTextSize(int dimenId) {
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimenId));
	}
	
	public void setProgressTextColor(int color) {
		progressText.setTextColor(color);
	}
	
}
