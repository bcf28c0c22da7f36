/*
 * Turns a camera or gallery result into an upload request. onActivityResult takes a Context, so it
 * does not override the Fragment callback and runs only when it is called. uploadPhoto is static,
 * which lets BaseOwnProfileFragment send a Facebook picture through the same path.
 */
package com.galbeto.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.util.WidgetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The own photos of the own profile. A picture taken with the camera or picked in the gallery
 * is scaled down and uploaded.
 */
public class OwnProfilePhotosFragment extends BaseContentFragment {

	/**
	 * On the 0 to 100 quality scale used by Bitmap.compress.
	 */
	private static final int JPEG_QUALITY = 90;

	protected void refreshPhotoList() {
	}

	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without data uploads nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == BaseOwnProfileFragment.REQUEST_CODE_CAMERA && data.getExtras() != null) {
			// The camera intent was started without an output file, so the picture comes as a
			// bitmap in the data extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == BaseOwnProfileFragment.REQUEST_CODE_GALLERY && data.getData() != null) {
			bitmap = readBitmap(context, data.getData());
		}
		if (bitmap != null) {
			uploadPhoto(context, bitmap);
		}
	}

	/**
	 * Scales the picture down to the screen, sends it as a JPEG and shows the progress until the
	 * reply (BaseOwnProfileFragment handles it).
	 */
	public static void uploadPhoto(Context context, Bitmap bitmap) {
		bitmap = WidgetUtil.correctMaxImageSize(context, bitmap);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
		// Any Context works, since the application is reached through getApplicationContext.
		DatingApplication application = (DatingApplication) context.getApplicationContext();
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI());
		application.getNetworkManager().requestPhotoUpload(jpeg.toByteArray());
	}

	private Bitmap readBitmap(Context context, Uri uri) {
		try {
			InputStream stream = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
