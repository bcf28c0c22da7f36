/*
 * Lets the user pick a SafeMode on a seek bar with three stops: progress 0, 50 and 100 map to
 * ordinals 0, 1 and 2, and releasing the bar snaps it to the nearest stop. A mode the user may
 * choose is sent to the server through the network manager. A blocked mode snaps the bar back, is
 * kept as pendingMode, and can open the payment page. While attached, the view listens on the
 * event bus and applies the pending mode when a payment success event arrives.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventPaymentSuccess;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;

import tn.phoenix.api.data.SafeMode;

public class SafeModeLayout extends RelativeLayout {

	private SeekBar seekBar;
	private SafeMode safeMode;
	private ViewGroup valuesRoot;
	private TextView description;
	private SafeMode pendingMode;
	
	private DatingApplication application;
	
	private final int MAX_PROGRESS = 100;
	private final int STEP_SIZE = 50;
	
	public SafeModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (DatingApplication) context.getApplicationContext();
		
		inflate(getContext(), R.layout.section_safe_mode, this);
		init();
	}
	
	protected void init() {
		seekBar = (SeekBar) findViewById(R.id.safe_mode_seek_bar);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBar.setMax(MAX_PROGRESS);
		seekBar.setOnTouchListener(seekBarTouchListener);
		valuesRoot = (ViewGroup) findViewById(R.id.safe_mode_values_root);
		description = (TextView) findViewById(R.id.safe_mode_desc);
		refreshSelectedValue();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		application.getEventBus().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		application.getEventBus().unregister(this);
	}

	/**
	 * Between press and release, stops a scrolling parent from intercepting the drag, then hands
	 * every event to the seek bar itself and consumes it.
	 */
	private OnTouchListener seekBarTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Disallow scroll parent
					v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
				case MotionEvent.ACTION_UP:
					// Allow scroll parent
					v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}

			// Handle seekbar touch events
			v.onTouchEvent(event);
			return true;
		}

	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			processFinishOfSeek();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starting a new drag discards any mode still waiting for payment.
			pendingMode = null;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The labels and description follow the bar during a drag, not only after release.
			refreshSelectedValue();
		}
	};
	
	public void setSafeMode(SafeMode safeMode) {
		if(safeMode!=null){
			this.safeMode = safeMode;
			// Ordinal times step gives the stop, so ordinal 2 becomes progress 100.
			int progressValue = safeMode.ordinal() * STEP_SIZE;
			seekBar.setProgress(progressValue);
			refreshSelectedValue();
		}
	}
	
	private void processFinishOfSeek() {
		SafeMode nearestMode = getNearestMode();
		if(!canSelectMode(nearestMode)) {
			// Restores the bar to the last set mode; if none was set, setSafeMode ignores the null
			// and the bar stays where it was released.
			setSafeMode(safeMode);
			pendingMode = nearestMode;
			if (application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.SAFE_MODE)) {
				application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.SAFE_MODE);
			}
			return;
		}
		
		seekBar.setProgress(nearestMode.ordinal() * STEP_SIZE);
		requestChangeMode(nearestMode);
	}

	/**
	 * Only FULL is restricted: it needs a signed-in user whose vCard is paid.
	 */
	private boolean canSelectMode(SafeMode safeMode) {
		switch (safeMode) {
		case FULL:
			User currentUser = application.getUserManager().getCurrentUser();
			if(currentUser == null) {
				return false;
			}
			VCard vCard = currentUser.getVCard();
			if(!vCard.isPaid()) {
				return false;
			}
			break;
		}
		return true;
	}

	private void refreshSelectedValue() {
		SafeMode selectedMode = getNearestMode();
		// Children are matched to modes by position, so they must be ordered like the SafeMode
		// constants.
		for (int i = 0; i < valuesRoot.getChildCount(); i++) {
			valuesRoot.getChildAt(i).setSelected(i == selectedMode.ordinal());
		}
		description.setText(getDescription(selectedMode));
	}

	private int getDescription(SafeMode selectedMode) {
		int desc = 0;
		switch (selectedMode) {
		case FULL:
			desc = R.string.safe_mode_full_description;
			break;
		case OFF:
			desc = R.string.safe_mode_off_description;
			break;
		case BASIC:
			desc = R.string.safe_mode_basic_description;
			break;
		default:
			break;
		}
		return desc;
	}
	
	private SafeMode getNearestMode() {
		// Rounds to the nearest stop: progress 74 gives 1.48 and ordinal 1, while 76 gives 1.52
		// and ordinal 2.
		float nearestValue = seekBar.getProgress() / (float) STEP_SIZE;
		return SafeMode.values()[Math.round(nearestValue)];
	}
	
	public void requestChangeMode(final SafeMode newMode) {
		application.getNetworkManager().requestChangeSafeMode(newMode);
	}
	
	/**
	 * Called by the event bus; pendingMode is cleared after use so a later payment event does not
	 * apply it again.
	 */
	public void onEvent(BusEventPaymentSuccess event) {
		if(pendingMode!=null) {
			setSafeMode(pendingMode);
			requestChangeMode(pendingMode);
			pendingMode = null;
		}
	}
}
