/*
 * Application start-up: initializes the Baidu map SDK, points App.IMAGE_CACHE_PATH at an
 * app-specific directory, and keeps a list of screens that finishActivities closes together.
 */
package com.zentaria.common;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用类：初始化百度地图 SDK，设置图片缓存目录，记录打开的页面以便一起关闭
 */
public class BaseApplication extends Application {

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 百度地图 SDK 须在加载 MapView 之前初始化
		SDKInitializer.initialize(this);
		// 应用专属目录：外部存储可用时 Android/data/包名/files，否则内部 files
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// The trailing slash lets callers append subfolder names such as image/ directly.
		App.IMAGE_CACHE_PATH = dir.getAbsolutePath() + "/";
	}

	/**
	 * 记录页面
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭记录的所有页面并清空
	 */
	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
