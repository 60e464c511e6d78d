/*
 * Stand-in for the Baidu push SDK: PushSettings, only the debug switch the app sets.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	private static boolean debugMode;

	public static void enableDebugMode(Context context, boolean debugEnabled) {
		debugMode = debugEnabled;
	}
}
