/*
 * Stand-in for the Baidu push SDK: CustomPushNotificationBuilder, a holder for the custom
 * notification layout and the settings the app passes; nothing here draws notifications.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	private int layoutId;
	private int layoutIconId;
	private int layoutTitleId;
	private int layoutTextId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;
	private String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawableId) {
		layoutDrawable = drawableId;
	}

	public void setNotificationSound(String soundUri) {
		notificationSound = soundUri;
	}
}
