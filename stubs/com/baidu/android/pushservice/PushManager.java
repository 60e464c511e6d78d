/*
 * Stand-in for the Baidu push SDK: PushManager.startWork "binds" at once and hands the app's
 * PushMessageReceiver a generated channel id through its bind broadcast. No messages are pushed.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

	/**
	 * 绑定：生成 channel id 和 user id，以 ACTION_RECEIVE / METHOD_BIND 广播交给本应用的 PushMessageReceiver。
	 * 没有百度的 app id，用 apiKey 代替。
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Random random = new Random();
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		// Binding always reports success here (error code 0), and loginType is never read; the
		// Baidu SDK gives a nonzero code when binding fails and reads loginType to know what kind
		// of key it was given.
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, String.valueOf(random.nextLong() & Long.MAX_VALUE));
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, String.valueOf(random.nextLong() & Long.MAX_VALUE));
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	/**
	 * 通知样式：这里没有推送服务显示通知，样式不被使用
	 */
	public static void setNotificationBuilder(Context context, int notificationBuilderId,
			CustomPushNotificationBuilder builder) {
	}
}
