/*
 * Two small window helpers: one asks the activity for a window without a title bar, the other
 * reads the display width in pixels from resources.
 */
package com.zentaria.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

/**
 * 屏幕工具：去掉标题栏、屏幕宽度
 */
public class ScreenUtils {

	/**
	 * 去掉标题栏（须在 setContentView 之前调用）
	 */
	public static void hideTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		// The width follows the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
