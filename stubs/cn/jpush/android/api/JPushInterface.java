/*
 * Stand-in for the JPush client SDK (not served by any registry): the static entry points the app
 * calls, keeping their settings as plain state, and the push service's side: onPushAlert delivers
 * an alert that the push server sends to a tag (for tests and runs).
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static boolean sDebugMode = false;
	public static boolean sInited = false;
	public static Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<Integer, CustomPushNotificationBuilder>();
	public static int sLatestNotificationNumber = 0;
	public static String sAlias = null;
	public static Set<String> sTags = null;
	public static boolean sStopped = false;
	/** Ids of the notifications shown, oldest first. */
	public static LinkedList<Integer> sShown = new LinkedList<Integer>();
	private static int sNextId = 1;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static void init(Context context) {
		// Only sets a flag in this stub, whereas the JPush SDK's init also starts its push service
		// and registers with the server.
		sInited = true;
	}

	public static void setPushNotificationBuilder(int id, CustomPushNotificationBuilder builder) {
		sBuilders.put(Integer.valueOf(id), builder);
	}

	public static void setLatestNotifactionNumber(Context context, int maxNum) {
		sLatestNotificationNumber = maxNum;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		sAlias = alias;
		sTags = tags;
		// This stub answers at once with code 0, while the SDK answers later with the push
		// server's result.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
		sShown.clear();
	}

	/**
	 * The push service: the push server sends Alert to Tag. Unless push is stopped or the app did
	 * not set the tag, it is shown as a notification built with builder 0 (the newest N kept),
	 * and broadcast to the app as a received notification; opening the notification broadcasts
	 * an opened one. Returns the notification's id, -1 when not shown.
	 */
	public static int onPushAlert(Context context, String Tag, String Alert) {
		if (sStopped || sTags == null || !sTags.contains(Tag)) {
			return -1;
		}
		Context app = context.getApplicationContext();
		int id = sNextId++;
		CharSequence title = app.getApplicationInfo().loadLabel(app.getPackageManager());
		Notification.Builder nb = new Notification.Builder(app).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		CustomPushNotificationBuilder b = sBuilders.get(Integer.valueOf(0));
		if (b != null) {
			RemoteViews views = new RemoteViews(app.getPackageName(), b.layoutId);
			views.setImageViewResource(b.iconId, b.layoutIconDrawable);
			views.setTextViewText(b.titleId, title);
			views.setTextViewText(b.textId, Alert);
			nb.setContent(views).setSmallIcon(b.statusBarDrawable).setDefaults(b.notificationDefaults);
		} else {
			nb.setSmallIcon(app.getApplicationInfo().icon).setContentTitle(title).setContentText(Alert);
		}
		nb.setContentIntent(PendingIntent.getBroadcast(app, id, ToApp(app, ACTION_NOTIFICATION_OPENED, Alert),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, nb.build());
		sShown.add(Integer.valueOf(id));
		while (sLatestNotificationNumber > 0 && sShown.size() > sLatestNotificationNumber) {
			nm.cancel(sShown.removeFirst().intValue());
		}
		app.sendBroadcast(ToApp(app, ACTION_NOTIFICATION_RECEIVED, Alert));
		return id;
	}

	private static Intent ToApp(Context app, String Action, String Alert) {
		Intent i = new Intent(Action);
		i.addCategory(app.getPackageName());
		i.setPackage(app.getPackageName());
		i.putExtra(EXTRA_ALERT, Alert);
		return i;
	}
}
