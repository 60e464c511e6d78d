/*
 * All fields are static and last for the whole process, so every screen sees and changes the same
 * limit and list.
 */
package com.zentaria.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面的公共状态：num 是当前页面允许选择的图片张数，activityList 记录选图流程中打开的页面，
 * finishActivities 一次关闭它们。
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();

	// 最多可选的图片张数
	public static int num = 9;

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭记录的每个页面并清空列表
	 */
	public static void finishActivities() {
		// The list is cleared only after the loop, because removing entries inside a for-each
		// would throw ConcurrentModificationException.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
