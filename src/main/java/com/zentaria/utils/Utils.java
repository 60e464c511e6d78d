/*
 * Looks up one meta-data entry of the manifest's application element through PackageManager and
 * returns it as text.
 */
package com.zentaria.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 manifest 中 application 的 meta-data
 */
public class Utils {

	/**
	 * 取 meta-data 的值（如 "api_key"），没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// Values that are not strings, such as integers, go through String.valueOf, so an
				// entry of 5 comes back as "5".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
