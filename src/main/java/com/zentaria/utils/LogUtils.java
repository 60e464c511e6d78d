/*
 * Writes debug-level log lines only when BuildConfig.DEBUG is true. A null message prints as
 * "null".
 */
package com.zentaria.utils;

import android.util.Log;

import com.zentaria.kklapp.BuildConfig;

/**
 * 日志工具：仅在调试版本输出
 */
public class LogUtils {
	public static void logMessage(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
