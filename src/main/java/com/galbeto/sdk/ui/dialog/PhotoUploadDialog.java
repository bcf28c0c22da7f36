/*
 * Lists photo sources from a string array and, for the item tapped, posts one upload event on the
 * event bus. Tapping an item of the list also dismisses the dialog.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoCamera;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoFacebook;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoGallery;

/**
 * Offers the photo sources; the choice is posted for the own-profile screen to act on.
 */
public class PhotoUploadDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_photo_upload_title)
				.setItems(R.array.dialog_photo_upload_sources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Object event;
						// The index follows the array's order: 0 is the camera, 1 the gallery, and
						// any other index Facebook. The array's items must stay in that order for
						// the mapping to hold.
						if (which == 0) {
							event = new BusEventUploadPhotoCamera();
						} else if (which == 1) {
							event = new BusEventUploadPhotoGallery();
						} else {
							event = new BusEventUploadPhotoFacebook();
						}
						getApplication().getEventBus().post(event);
					}
				})
				.create();
	}
}
