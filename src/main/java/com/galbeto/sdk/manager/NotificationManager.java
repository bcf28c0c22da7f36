/*
 * Fetches the notification settings after each BusEventLogin, keeps the latest successful reply
 * and forgets it on BusEventLogout. Mail and activity messages pushed over the socket become a
 * MailMessage or a NotificationData with a converted sender. Each status-bar notification gets a
 * new id and request code, and tapping it opens the start activity with an action string and the
 * mail or sender as an extra.
 */
package com.galbeto.sdk.manager;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.events.BusEventShowNotification;
import com.galbeto.sdk.model.MailMessage;
import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.activity.MainActivity;

import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.data.notification.NotificationSubscriptionsData;
import tn.phoenix.api.rpc.notifications.NewActivityMessage;
import tn.phoenix.api.rpc.notifications.NewMailMessage;

/**
 * The user's notification settings (fetched at login, kept from every settings reply) and the
 * status-bar notifications, which open getStartActivityClass() with a "notification_action" extra.
 * A mail or activity pushed over the socket is a panel while the app is shown (BusEventShowNotification),
 * a status-bar notification otherwise.
 */
public class NotificationManager {

	private static final String CHANNEL_ID = "dating_activities";

	protected final DatingApplication application;
	private NotificationSubscriptionsData subscriptions;
	/**
	 * Serves as both the notification id and the PendingIntent request code. A fresh value for
	 * each notification keeps earlier notifications and their intents from being replaced.
	 */
	private int notificationId;

	public NotificationManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getNetworkManager().registerServerAction(this, NotificationSubscriptionsAction.class);
		application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
		application.getNetworkManager().registerRoomMessage(this, NewMailMessage.class);
		application.getNetworkManager().registerRoomMessage(this, NewActivityMessage.class);
	}

	public void onRPCAction(NewMailMessage message) {
		// A mail without a sender shows nothing.
		if (message.getSender() != null) {
			notify(new MailMessage(application.getUserManager().convertUser(message.getSender()),
					message.getBody(), message.getTime(), message.isCanBeRead()));
		}
	}

	public void onRPCAction(NewActivityMessage message) {
		// The message's type string must equal an enum constant name exactly. An unknown type or a
		// missing user shows nothing; since names are unique, at most one notification is made.
		for (NotificationData.NotificationType type : NotificationData.NotificationType.values()) {
			if (type.name().equals(message.getType()) && message.getUser() != null) {
				notify(new NotificationData(message.getId(), type, application.getUserManager().convertUser(message.getUser()),
						message.getTime(), true));
			}
		}
	}

	private void notify(Object notification) {
		if (application.isHaveUI()) {
			application.getEventBus().post(new BusEventShowNotification(notification));
		} else {
			showNotification(notification);
		}
	}

	public void onEvent(BusEventLogin event) {
		application.getNetworkManager().requestNotificationSubscriptions();
	}

	public void onEvent(BusEventLogout event) {
		subscriptions = null;
	}

	public void onServerAction(NotificationSubscriptionsAction action) {
		// A failed reply, or one without data, keeps the previous settings.
		if (action.isSuccess() && action.getResponse().getData() != null) {
			subscriptions = action.getResponse().getData();
		}
	}

	public NotificationSubscriptionsData getNotificationSubscriptions() {
		return subscriptions;
	}

	/**
	 * Subclasses may override this to open another activity from the notification.
	 */
	protected Class getStartActivityClass() {
		return MainActivity.class;
	}

	/**
	 * notification is a NotificationData or a MailMessage.
	 */
	public void showNotification(Object notification) {
		if (notification instanceof MailMessage) {
			showNotification("action_mail", getNotificationText(notification), (MailMessage) notification);
		} else {
			// Anything that is not a MailMessage is cast to NotificationData, so another type
			// throws ClassCastException.
			NotificationData data = (NotificationData) notification;
			showNotification(getNotificationAction(data), getNotificationText(data), data.getSender());
		}
	}

	/**
	 * action is one MainActivity.tryProcessInAppNotification knows ("action_mail", ...); extra, a
	 * User or MailMessage, goes under its class name.
	 */
	public void showNotification(String action, String text, Parcelable extra) {
		Intent intent = new Intent(application, getStartActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("notification_action", action);
		if (extra != null) {
			// The key is the extra's runtime class name, so a User and a MailMessage arrive under
			// different keys.
			intent.putExtra(extra.getClass().getName(), extra);
		}
		int id = ++notificationId;
		// Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras if a request code is ever reused.
		PendingIntent pendingIntent = PendingIntent.getActivity(application, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		android.app.NotificationManager systemManager = (android.app.NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This runs for every notification; creating a channel that already exists only
			// updates its name.
			systemManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, application.getString(R.string.app_name),
					android.app.NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(application, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(application.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		systemManager.notify(id, builder.build());
	}

	public String getNotificationText(Object notification) {
		User sender = notification instanceof MailMessage ? ((MailMessage) notification).getSender()
				: ((NotificationData) notification).getSender();
		// A missing sender or vCard puts an empty name into the text.
		String name = sender != null && sender.getVCard() != null ? sender.getVCard().getScreenName() : "";
		if (notification instanceof MailMessage) {
			return application.getString(R.string.notification_mail, name);
		}
		switch (((NotificationData) notification).getType()) {
		case WINK:
			return application.getString(R.string.notification_wink, name);
		case VISITOR:
			return application.getString(R.string.notification_visitor, name);
		case ASK_FOR_PHOTO:
			return application.getString(R.string.notification_ask_for_photo, name);
		// Any type other than the three named ones gets the photo-uploaded text.
		// getNotificationAction uses the same fallback, so the text and the action stay paired.
		default:
			return application.getString(R.string.notification_ask_for_photo_uploaded, name);
		}
	}

	private static String getNotificationAction(NotificationData notification) {
		switch (notification.getType()) {
		case WINK:
			return "action_wink";
		case VISITOR:
			return "action_visitor";
		case ASK_FOR_PHOTO:
			return "action_ask_for_photo";
		default:
			return "action_ask_for_photo_uploaded";
		}
	}
}
