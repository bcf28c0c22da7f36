/*
 * Draws a GoogleMap marker for one user: the user's preview photo pasted under a background frame,
 * placed at the user's location. createResources must run before any instance is built, because it
 * fills the static application reference, the sizes and the three background bitmaps that every
 * instance reads. The constructor adds a marker with a blank icon at once and asks the resource
 * manager to load the photo into a detached ImageView. When that load completes, the listener
 * rebuilds the bitmap with photo and frame and posts it to the marker icon. destroy cancels the
 * load, removes the marker and recycles the last built bitmap.
 */
package com.galbeto.sdk.ui.geosearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.util.WidgetUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tn.phoenix.api.data.Photo;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GeoSearchAnimatedMarker {
	protected static DatingApplication application;

	/**
	 * Background size scaled from a 320 dpi baseline to the capped density; at 240 dpi a 100 px
	 * wide background gives 240 / 320 * 100 = 75.
	 */
	private static int MARKER_WIDTH;
	private static int MARKER_HEIGHT;

	private static int PHOTO_PADDING;

	private static Bitmap backOnline;
	private static Bitmap backOffline;
	private static Bitmap backIam;

	private static float CURRENT_DPI;
	private static int BITMAP_WIDTH;
	private static int BITMAP_HEIGHT;

	private static int PHOTO_SIZE;

	private User user;
	private GoogleMap map;
	private Marker marker;
	/**
	 * Bound to the looper of the thread that builds the instance, so icon updates run there.
	 */
	private Handler handler = new Handler();
	private ImageView ivDummy;
	private Bitmap resultBitmap;

	/**
	 * Read from resources but not used by the code here.
	 */
	private static int OFFSET_TOP_POINT;

        public GeoSearchAnimatedMarker(GoogleMap map, User user) {
		this.user = user;
		this.map = map;

		// ivDummy needed only for its drawable. Do not attach it
		// to any view or make any other change
		if (map != null) {
			ivDummy = new ImageView(application);
			ivDummy.setLayoutParams(new LinearLayout.LayoutParams(
					MARKER_WIDTH, MARKER_HEIGHT));

			init();
		}
	}

	public static void createResources(Context context) {
		Resources r = context.getResources();

		application = (DatingApplication) context.getApplicationContext();

		PHOTO_PADDING = r.getDimensionPixelOffset(R.dimen.Marker_Avatar_Offset);
		OFFSET_TOP_POINT = r.getDimensionPixelOffset(R.dimen.Marker_Point_Offset_Top);

		backOnline = BitmapFactory.decodeResource(r, R.drawable.marker_back_online);
		backOffline = BitmapFactory.decodeResource(r, R.drawable.marker_back_offline);
		backIam = BitmapFactory.decodeResource(r, R.drawable.marker_back_iam);

		// Densities above 240 count as 240, so at 480 dpi a 100 px background still yields a 75 px
		// marker.
		CURRENT_DPI = (float) Math.min(240, r.getDisplayMetrics().densityDpi);

		MARKER_WIDTH = (int) (CURRENT_DPI / 320 * backOnline.getWidth());
		MARKER_HEIGHT = (int) (CURRENT_DPI / 320 * backOnline.getHeight());

		// Unscaled background size; bitmaps are composed at this size and only then scaled down to
		// the marker size.
		BITMAP_WIDTH = backOnline.getWidth();
		BITMAP_HEIGHT = backOnline.getHeight();

		// Photo square inside the frame, for example 100 - 2 * 10 = 80 px.
		PHOTO_SIZE = backOnline.getWidth() - PHOTO_PADDING * 2;
	}

	public Marker getMarker() {
		return marker;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Adds the marker with a blank, transparent icon. The vertical anchor 0.71428573 is 1 / 1.4,
	 * the bottom edge of the background inside a bitmap 1.4 times its height. Calling it again
	 * replaces the marker reference, so show() only calls it while marker is null.
	 */
	public void init() {
		// Build initial marker
		marker = map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(buildMarker(null)))
				.anchor(0.5f, 0.71428573f).position(user.getVCard().getLocation()));

		Photo photo = user.getVCard().getPhoto();
		// Without a photo the marker keeps its blank icon.
		if (photo != null) {
			application.getResourceManager().requestImage(ivDummy,
					photo.getPreviewUrl(), imageLoadListener);
		}
	}

	public void hide() {
		if (marker != null) {
			marker.setVisible(false);
		}
	}

	public void show() {
		if (marker != null) {
			marker.setVisible(true);
		} else if (map != null) {
			init();
		}
	}

	private void setAvatarMarker(Bitmap bitmap) {
		// Nothing changes while no user is signed in, or when the loaded bitmap is missing or
		// already recycled.
		if (bitmap == null || bitmap.isRecycled() || application.getUserManager().getCurrentUser() == null) {
			return;
		}

		// The posted runnable reads the field when it runs, so it always uses the newest bitmap
		// and checks isRecycled first.
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}

		resultBitmap = buildMarker(bitmap);

		handler.post(new Runnable() {
			@Override
			public void run() {
				// A hidden marker keeps its old icon; the new one is not applied later.
				if (marker != null && marker.isVisible() && resultBitmap != null && !resultBitmap.isRecycled()) {
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(resultBitmap));
				}
			}
		});
	}

	/**
	 * Scales so that the shorter side equals PHOTO_SIZE while keeping the aspect ratio, and
	 * recycles the input. With PHOTO_SIZE 80 and a 200x100 photo, the ratio is 2, the height would
	 * be 40 < 80, so it becomes 160x80; a 100x200 photo becomes 80x160. The longer side extends
	 * past the square.
	 */
	private Bitmap getNormalizedUserPhoto(Bitmap photo) {
		if (photo != null) {
			float photoWidth = photo.getWidth();
			float photoHeight = photo.getHeight();

			int outputWidth = 0;
			int outputHeight = 0;

			float photoRatio = photoWidth / photoHeight;
			outputWidth = PHOTO_SIZE;
			outputHeight = (int) (outputWidth / photoRatio);

			if (outputHeight < PHOTO_SIZE) {
				outputHeight = PHOTO_SIZE;
				outputWidth = (int) (outputHeight * photoRatio);
			}

			Bitmap outputBitmap = Bitmap.createScaledBitmap(photo, outputWidth,
					outputHeight, true);
			photo.recycle();

			photo = outputBitmap;
		}

		return photo;
	}

	/**
	 * Build marker bitmap
	 *
	 * @param photo - user photo
	 * @return overlaid marker image
	 */
	protected Bitmap buildMarker(Bitmap photo) {

		if (photo != null) {
			photo = WidgetUtil.getRoundedCornerBitmap(photo, application, 0f);
			photo = getNormalizedUserPhoto(photo);
		}

		// Extra 40% of height below the background; the anchor in init points at where this strip
		// starts.
		Bitmap outbmp = Bitmap.createBitmap(BITMAP_WIDTH,
				(int) (BITMAP_HEIGHT * 1.4f), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(outbmp);
		// With no photo nothing is drawn, giving the blank initial icon. The frame goes on top of
		// the photo, which sits inset by PHOTO_PADDING.
		if (photo != null) {
			canvas.drawBitmap(photo, PHOTO_PADDING, PHOTO_PADDING, null);
			canvas.drawBitmap(getBackBitmap(), 0, 0, null);
			// The caller's bitmap has already been replaced by the rounded and normalized copies,
			// so this recycles only the copy.
			photo.recycle();
		}

		// The same 1.4 ratio applies after scaling to the density-based marker size.
		Bitmap resultBitmap = Bitmap.createScaledBitmap(outbmp, MARKER_WIDTH,
				(int) (MARKER_HEIGHT * 1.4f), true);
		outbmp.recycle();

		return resultBitmap;
	}

	/**
	 * Build marker bitmap from mask
	 *
	 * @param photo - source photo
	 * @param maskId - mask drawable id
	 * @param frameId - frame drawable id
	 * @return overlaid marker image
	 */
	protected Bitmap buildMarkerByMask(Bitmap photo, int maskId, int frameId) {
		if (photo == null) {
			return null;
		}

		// Mutable ARGB_8888 copy to draw on; the input is recycled, so callers must not use it
		// afterwards.
		Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
		photo.recycle();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			bitmap.setHasAlpha(true);

		Resources resources = application.getResources();

		Bitmap mask = BitmapFactory.decodeResource(
				resources,
				maskId);

		// Mask and frame are stretched to the photo's exact size without filtering, so the
		// composition lines up pixel for pixel.
		if (mask.getWidth() != bitmap.getWidth() ||
				mask.getHeight() != bitmap.getHeight()) {
			Bitmap scaled = Bitmap.createScaledBitmap(mask, bitmap.getWidth(), bitmap.getHeight(), false);
			mask.recycle();

			mask = scaled;
		}

		Bitmap frame = BitmapFactory.decodeResource(
				resources,
				frameId);

		if (frame.getWidth() != bitmap.getWidth() ||
				frame.getHeight() != bitmap.getHeight()) {
			Bitmap scaled = Bitmap.createScaledBitmap(frame, bitmap.getWidth(), bitmap.getHeight(), false);
			frame.recycle();

			frame = scaled;
		}

		Paint paint = new Paint();
		// DST_IN keeps the photo's pixels only where the mask is opaque, scaling their alpha by
		// the mask's alpha; the frame is then drawn over with a plain paint.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.drawBitmap(frame, 0, 0, new Paint());

		mask.recycle();

		return bitmap;
	}

	private Bitmap getBackBitmap() {
		// The signed-in user's own marker always uses backIam, whatever the online state.
		if (application.getUserManager().isCurrentUser(user)) {
			return backIam;
		}

		return user.getVCard().isOnline() ? backOnline : backOffline;
	}

	public void destroy() {
		// Hidden first, then the load is cancelled and the marker removed. Calling show()
		// afterwards does nothing, because init() runs only while the map is set and the ImageView
		// is now null.
		hide();
		if (ivDummy != null) {
			ImageLoader.getInstance().cancelDisplayTask(ivDummy);

			ivDummy.destroyDrawingCache();
			ivDummy = null;
		}

		if (marker != null) {
			marker.remove();
			marker = null;
		}

		if (resultBitmap != null && !resultBitmap.isRecycled())
			resultBitmap.recycle();
	}

	/**
	 * Called by the image loader with the preview bitmap, which then goes through setAvatarMarker.
	 */
	SimpleImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			setAvatarMarker(loadedImage);
		}
	};

}
