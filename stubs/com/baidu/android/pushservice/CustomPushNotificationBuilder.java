/*
 * Stand-in for the Baidu push SDK: CustomPushNotificationBuilder, the custom notification style
 * the app builds; nothing here draws notifications, so the settings are not kept.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawableId) {
	}

	public void setNotificationSound(String soundUri) {
	}
}
