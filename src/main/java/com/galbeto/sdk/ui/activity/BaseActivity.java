/*
 * Base activity that owns the shared app services for every screen: the layout from getLayoutId,
 * the dialog helper, preferences and the Facebook lifecycle helper, which receives each lifecycle
 * callback in turn. It keeps two flags, whether the UI is enabled and whether the progress bar is
 * shown, saves them in onSaveInstanceState, reads them back in onCreate and reapplies them to the
 * views in onStart. Progress-visibility events are handled between onStart and onStop, while
 * connection and maintenance events are handled only between onResume and onPause. Subclasses must
 * supply the layout, which needs a view with id progress_bar.
 */
package com.galbeto.sdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventAppOnMaintenance;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventConnectionChange;
import com.galbeto.sdk.manager.GooglePlusManager;
import com.galbeto.sdk.manager.PreferenceManager;
import com.galbeto.sdk.ui.DialogHelper;
import com.galbeto.sdk.util.Debug;
import com.galbeto.sdk.util.Utils;
import com.galbeto.sdk.util.WidgetUtil;
import com.facebook.UiLifecycleHelper;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Not static, so each activity instance holds its own copy of the tag.
	 */
	private final String TAG = BaseActivity.class.getSimpleName();
	private static final String ACTIVITY_STATUS = "ACTIVITY_STATUS";
	private static final String PROGRESS_STATUS = "PROGRESS_STATUS";
	/**
	 * When false, every menu item is disabled and the whole view tree is disabled by
	 * setActivityEnabled.
	 */
	protected boolean isActivityEnabled = true;
	protected PreferenceManager preferenceManager;
	protected View progressView;
	protected boolean isProgressShown;
	protected DatingApplication application;
	private DialogHelper dialogHelper;
	private UiLifecycleHelper fbUiHelper;
	/**
	 * Starts true, so isActivityResumed reports true until the first onPause.
	 */
	private boolean resumed = true;
	protected BackPressListener backPressListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, so the progress view lookup and the view-tree walks done later
		// find their views.
		setContentView(getLayoutId());
		Utils.checkMainActivity(this);
		Utils.checkResources(this);
		application = (DatingApplication) getApplication();
		dialogHelper = application.getDialogHelper();
		dialogHelper.setActivity(this);
		preferenceManager = application.getPreferenceManager();
		application.getFacebookManager().initActivity(this);
		fbUiHelper = new UiLifecycleHelper(this, application.getFacebookManager().getStatusCallback());
		fbUiHelper.onCreate(savedInstanceState);
		// Only the saved flags are read here; they reach the views in onStart, through
		// checkActivityStatus.
		checkState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same result is passed on to the Facebook helper, the Facebook manager and the Google
		// Plus manager, so each one can pick out its own request codes.
		fbUiHelper.onActivityResult(requestCode, resultCode, data);
		application.getFacebookManager().onActivityResult(this, requestCode, resultCode, data);
		GooglePlusManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fbUiHelper.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		registerEventBusOnResume();
		fbUiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		unregisterEventBusOnPause();
		fbUiHelper.onPause();
	}

	protected void unregisterEventBusOnPause() {
		application.getEventBus().unregister(this, BusEventConnectionChange.class, BusEventAppOnMaintenance.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes every registration of this activity, including the progress events added in
		// onStart.
		application.getEventBus().unregister(this);
		fbUiHelper.onStop();
	}

	protected void registerEventBusOnResume() {
		application.getEventBus().register(this, BusEventConnectionChange.class, BusEventAppOnMaintenance.class);
	}

	public void onEvent(BusEventChangeProgressVisibility event) {
		switch (event.getState()) {
		case SHOW_PROGRESS_DISABLED_UI:
			showActionBarProgress(false);
			break;
		case SHOW_PROGRESS_ENABLED_UI:
			showActionBarProgress(true);
			break;
		case HIDE_PROGRESS:
			hideActionBarProgress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		// Progress events stay registered from onStart to onStop, while connection and maintenance
		// events are registered only from onResume to onPause.
		application.getEventBus().register(this, BusEventChangeProgressVisibility.class);
		super.onStart();
		// Set again on every start, because the dialog helper comes from the application and is
		// shared with other activities.
		dialogHelper.setActivity(this);
		checkActivityStatus();
		// A new check of the minimum app version is requested each time the activity becomes
		// visible.
		application.getNetworkManager().requestMinAppVersion();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rerun whenever the menu is prepared, so the items follow the current value of
		// isActivityEnabled.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setEnabled(isActivityEnabled);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected void initProgressView() {
		progressView = findViewById(R.id.progress_bar);
	}

	private void checkActivityStatus() {
		if (isProgressShown) {
			// A restored flag describes the old views: the tree is walked again from enabled.
			boolean enabled = isActivityEnabled;
			isActivityEnabled = true;
			showActionBarProgress(enabled);
		} else {
			hideActionBarProgress();
		}
	}

	protected abstract int getLayoutId();

	public final boolean isDualPane() {
		// True only in landscape on a screen whose resources set isLarge or isXLarge.
		return isLandscape() && (isLarge() || isXLarge());
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isXLarge() {
		return getResources().getBoolean(R.bool.isXLarge);
	}

	public boolean isLarge() {
		return getResources().getBoolean(R.bool.isLarge);
	}

	public void onEvent(BusEventConnectionChange event) {
        boolean isNetworkConnected = application.getNetworkManager().checkNetworkStatus();
        if (isNetworkConnected) {
            // Shown and hidden under the same tag, so the dialog is removed once the connection
            // comes back.
            getDialogHelper().hideDialog("connection_lost");
            application.getNetworkManager().connectSockets();
        } else {
            // The dialog cannot be cancelled by the user; it stays until a later change event
            // finds the network connected.
            getDialogHelper().showProgressDialogNotCancelable("connection_lost",
                    getString(R.string.notification_network_connection_lost));
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(ACTIVITY_STATUS, isActivityEnabled);
		outState.putBoolean(PROGRESS_STATUS, isProgressShown);
		super.onSaveInstanceState(outState);
		fbUiHelper.onSaveInstanceState(outState);
	}

	private void checkState(Bundle savedInstanceState) {
		// With no saved state the defaults remain: UI enabled and no progress shown.
		if (savedInstanceState != null) {
			isActivityEnabled = savedInstanceState.getBoolean(ACTIVITY_STATUS);
			isProgressShown = savedInstanceState.getBoolean(PROGRESS_STATUS);
		}
	}

	public void showActionBarProgress(boolean setActivityEnabled) {
		// Looked up lazily. If the layout has no progress_bar the lookup returns null, and the
		// next line then throws.
		if (progressView == null) {
			initProgressView();
		}
		progressView.setVisibility(View.VISIBLE);
		setActivityEnabled(setActivityEnabled);
		isProgressShown = true;
		Debug.logD("Progress", "showActionBarProgress");
	}

	public void hideActionBarProgress() {
		// If the progress view was never looked up, nothing happens and isProgressShown keeps its
		// value.
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
			setActivityEnabled(true);
			isProgressShown = false;
			Debug.logD("Progress", "hideActionBarProgress");
		}
	}

	protected void setActivityEnabled(boolean isEnabled) {
		// The tree is walked only when the value changes, so calling this again with the same
		// value is cheap.
		if (isActivityEnabled != isEnabled) {
			isActivityEnabled = isEnabled;
			// Starts from the root of the decor view, so everything in the window is enabled or
			// disabled, not just the content layout.
			View rootView = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
			WidgetUtil.setViewGroupEnabled((ViewGroup) rootView, isEnabled);
		}
	}

	public DialogHelper getDialogHelper() {
		return dialogHelper;
	}

	public void onEvent(BusEventAppOnMaintenance event) {
		dialogHelper.showMaintenanceError();
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	public void setBackPressListener(BackPressListener backPressListener) {
		this.backPressListener = backPressListener;
	}

	public void removeBackPressListener() {
		backPressListener = null;
	}

	@Override
	public void onBackPressed() {
		// A listener that returns true consumes the back press; with no listener, or a false
		// result, the default back behaviour runs.
		if (backPressListener == null || !backPressListener.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public interface BackPressListener {
		public boolean onBackPressed();
	}
}
