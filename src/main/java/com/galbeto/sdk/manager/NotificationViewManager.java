/*
 * Shows an incoming notification either as a tappable panel across the top of the current
 * activity's content view or, when there is no UI or no live activity, through the notification
 * manager's status-bar path. At most one panel exists at a time. Every show, activity switch, app
 * hide, tap and timeout goes through hidePanel, which also cancels the pending timeout.
 */
package com.galbeto.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventOpenNotification;

/**
 * A new mail or activity (MailMessage, NotificationData) of another user: a panel over the top of the screen while the app is shown (a tap
 * opens it), a status-bar notification otherwise.
 */
public class NotificationViewManager {

	/**
	 * How long a panel stays before hideRunnable removes it.
	 */
	private static final long PANEL_DURATION_MS = 4000;

	private final DatingApplication application;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity currentActivity;
	private View panel;

	public NotificationViewManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
	}

	public void setCurrentActivity(Activity activity) {
		// The panel of the previous activity is removed before the reference changes.
		hidePanel();
		currentActivity = activity;
	}

	public void onApplicationHide() {
		hidePanel();
	}

	public void processNewNotification(final Object notification) {
		if (!application.isHaveUI() || currentActivity == null || currentActivity.isFinishing()) {
			application.getNotificationManager().showNotification(notification);
			return;
		}
		// Drops an older panel and its pending timer. Without removeCallbacks, that earlier timer
		// would remove this new panel before its full 4000 ms.
		hidePanel();
		ViewGroup content = (ViewGroup) currentActivity.findViewById(android.R.id.content);
		panel = LayoutInflater.from(currentActivity).inflate(R.layout.notification_panel, content, false);
		((TextView) panel.findViewById(R.id.notification_panel_text))
				.setText(application.getNotificationManager().getNotificationText(notification));
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
				// The panel is already gone when the event carries the same notification object
				// the panel was made for.
				application.getEventBus().post(new BusEventOpenNotification(notification));
			}
		});
		content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// One shared runnable, so only one timeout is ever pending.
		handler.postDelayed(hideRunnable, PANEL_DURATION_MS);
	}

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePanel();
		}
	};

	private void hidePanel() {
		handler.removeCallbacks(hideRunnable);
		if (panel != null && panel.getParent() != null) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		// Nulled even when it was not attached, so a later hide does nothing.
		panel = null;
	}
}
