/*
 * Stand-in for the Baidu map SDK: SDKInitializer. The stand-in MapView draws nothing, so there is
 * nothing to set up; initialize keeps the application context as the real one must be called first.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
