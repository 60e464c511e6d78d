/*
 * Stand-in for the Baidu map SDK: SDKInitializer. The stand-in MapView draws nothing, so there is
 * nothing to set up; initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
