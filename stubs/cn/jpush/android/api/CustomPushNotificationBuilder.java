/*
 * Stand-in for the JPush client SDK (not served by any registry): a notification builder that
 * holds the custom layout and view ids, icons and defaults the app gives it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public Context context;
	public int layoutId;
	public int iconId;
	public int titleId;
	public int textId;
	public int statusBarDrawable;
	public int layoutIconDrawable;
	public int notificationDefaults;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId,
			int textId) {
		this.context = context;
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
