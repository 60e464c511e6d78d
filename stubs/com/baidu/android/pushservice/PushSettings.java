/*
 * Stand-in for the Baidu push SDK: PushSettings, only the debug switch the app sets.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	/** 替身没有推送服务，调试开关无处可用 */
	public static void enableDebugMode(Context context, boolean debugEnabled) {
	}
}
