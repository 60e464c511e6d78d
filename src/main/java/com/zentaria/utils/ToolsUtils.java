/*
 * Reads the app's version name from PackageManager and formats amounts to two decimals.
 */
package com.zentaria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * 常用工具：当前版本名、金额格式化
 */
public class ToolsUtils {

	/**
	 * 当前应用的版本名（manifest versionName），取不到时返回 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flags 0 asks only for the basic package fields, and versionName is among them.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo.versionName != null) {
				return packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 保留两位小数，如 12.5 → "12.50"
	 */
	public static String getDecimalString(double value) {
		// Locale.US keeps the decimal point as "." whatever the device language; e.g. 3.14159
		// gives "3.14".
		return String.format(Locale.US, "%.2f", value);
	}
}
