/*
 * Tracks one DialogFragment per tag for the activity set through setActivity, using both its own
 * map and that activity's fragment manager. show first dismisses any dialog under the same tag,
 * commits the new one allowing state loss and records it. hideDialog and onDialogDismissed drop
 * the record. The show methods differ only in which dialog they build and which tag they use.
 */
package com.galbeto.sdk.ui;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.ui.activity.BaseActivity;
import com.galbeto.sdk.ui.dialog.AddPhoneDialog;
import com.galbeto.sdk.ui.dialog.AgeRangeDialog;
import com.galbeto.sdk.ui.dialog.EditDescriptionDialog;
import com.galbeto.sdk.ui.dialog.InfoConfirmDialog;
import com.galbeto.sdk.ui.dialog.MessageDialog;
import com.galbeto.sdk.ui.dialog.OneClickDialog;
import com.galbeto.sdk.ui.dialog.PhotoUploadDialog;
import com.galbeto.sdk.ui.dialog.ProgressDialogFragment;
import com.galbeto.sdk.ui.dialog.RemarketingDialog;
import com.galbeto.sdk.ui.dialog.ReviewDialog;
import com.galbeto.sdk.ui.dialog.SmsChatDialog;
import com.galbeto.sdk.ui.widget.EditableProfileItem;

import java.util.HashMap;
import java.util.Map;

import tn.phoenix.api.actions.SmsAction;

/**
 * Shows the app's dialogs as DialogFragments of the current activity, one per tag.
 */
public class DialogHelper {

	/**
	 * Public tags let other code check or close these dialogs through isDialogShowing and
	 * hideDialog.
	 */
	public static final String TAG_INFO_CONFIRM = "dialog_info_confirm";
	public static final String TAG_REVIEW = "ReviewDialog";
	public static final String TAG_ADD_PHONE = "AddPhoneDialog";
	public static final String TAG_ONE_CLICK = "OneClickDialog";
	private static final String TAG_MESSAGE = "dialog_message";
	private static final String TAG_MAINTENANCE = "dialog_maintenance";
	private static final String TAG_UPDATE_APP = "dialog_update_app";
	private static final String TAG_SMS_CHAT = "dialog_sms_chat";
	private static final String TAG_PHOTO_UPLOAD = "dialog_photo_upload";
	private static final String TAG_REMARKETING = "dialog_remarketing";
	private static final String TAG_AGE_RANGE = "dialog_age_range";
	private static final String TAG_EDIT_DESCRIPTION = "dialog_edit_description";

	private final Context context;
	private BaseActivity activity;
	/**
	 * Dialogs shown and not yet dismissed; a commit runs later, so the fragment manager may not
	 * know them yet.
	 */
	private final Map<String, DialogFragment> shownDialogs = new HashMap<String, DialogFragment>();

	public DialogHelper(Context context) {
		this.context = context;
	}

	public void setActivity(BaseActivity activity) {
		if (this.activity != activity) {
			// Records of the old activity's dialogs are dropped when the activity changes; passing
			// the same activity again keeps them.
			shownDialogs.clear();
		}
		this.activity = activity;
	}

	public boolean isDialogShowing(String tag) {
		return findDialog(tag) != null;
	}

	public void hideDialog(String tag) {
		DialogFragment dialog = findDialog(tag);
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
		// Removed even when nothing was found, so a stale record cannot outlive the dismissal.
		shownDialogs.remove(tag);
	}

	/**
	 * Called by the dialogs when they go away.
	 */
	public void onDialogDismissed(String tag) {
		shownDialogs.remove(tag);
	}

	private DialogFragment findDialog(String tag) {
		DialogFragment dialog = shownDialogs.get(tag);
		if (dialog == null && activity != null) {
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
			// A fragment already being removed counts as gone, so show does not dismiss it twice
			// and isDialogShowing reports false for it.
			if (fragment instanceof DialogFragment && !fragment.isRemoving()) {
				dialog = (DialogFragment) fragment;
			}
		}
		return dialog;
	}

	private void show(DialogFragment dialog, String tag) {
		// With no activity yet, or one that is finishing, the dialog is silently dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Replacing by tag keeps at most one dialog per tag; showing the same tag twice swaps the
		// first dialog for the second.
		hideDialog(tag);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// commitAllowingStateLoss avoids the exception a plain commit throws after the activity
		// has saved its state; such a dialog may then not be restored.
		fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		shownDialogs.put(tag, dialog);
	}

	public void showProgressDialogNotCancelable(String tag, String message) {
		// The caller chooses the tag, so the same tag must be passed to hideDialog to close it.
		show(ProgressDialogFragment.newInstance(message), tag);
	}

	public void showMaintenanceError() {
		// Shown under its own tag, so it does not replace a default message dialog.
		show(MessageDialog.newInstance(context.getString(R.string.dialog_maintenance_title),
				context.getString(R.string.dialog_maintenance_message), false), TAG_MAINTENANCE);
	}

	public void showDefaultError() {
		showDefaultDialog(context.getString(R.string.dialog_error_title), null, context.getString(R.string.dialog_default_error));
	}

	/**
	 * The message dialog for an app too old for the server: its button opens the store page.
	 */
	public void showUpdateAppDialog() {
		show(MessageDialog.newInstance(context.getString(R.string.dialog_update_app_title),
				context.getString(R.string.dialog_update_app_message), true), TAG_UPDATE_APP);
	}

	public void showDefaultDialog(String title, String tag, String message) {
		// Without a tag every default dialog shares TAG_MESSAGE, so a new one replaces the one
		// showing.
		show(MessageDialog.newInstance(title, message, false), tag != null ? tag : TAG_MESSAGE);
	}

	public void showAddPhoneDialog() {
		show(new AddPhoneDialog(), TAG_ADD_PHONE);
	}

	public void showInfoConfirmDialog(User user) {
		show(InfoConfirmDialog.newInstance(user), TAG_INFO_CONFIRM);
	}

	public void showReviewDialog(ReviewDialog.FromType fromType) {
		show(new ReviewDialog(), TAG_REVIEW);
	}

	public void showOneClickDialog() {
		show(new OneClickDialog(), TAG_ONE_CLICK);
	}

	public void showRemarketingDialog(RemarketingManager.RemarketingPlacement placement, String userId) {
		showRemarketingDialog(placement, userId, false);
	}

	public void showRemarketingDialog(RemarketingManager.RemarketingPlacement placement, String userId, boolean cancelable) {
		show(RemarketingDialog.newInstance(placement, cancelable), TAG_REMARKETING);
	}

	public void showSmsChatDialog(User user, SmsAction.Place place) {
		show(SmsChatDialog.newInstance(user, place), TAG_SMS_CHAT);
	}

	public void showPhotoUpload() {
		show(new PhotoUploadDialog(), TAG_PHOTO_UPLOAD);
	}

	public void showAgeRangePicker(int startAge, int endAge, AgeRangeDialog.AgeRangeContract contract) {
		show(AgeRangeDialog.newInstance(startAge, endAge, contract), TAG_AGE_RANGE);
	}

	public void showEditDescriptionDialog(String description, EditableProfileItem.OnEditFinishedListener listener) {
		show(EditDescriptionDialog.newInstance(description, listener), TAG_EDIT_DESCRIPTION);
	}
}
