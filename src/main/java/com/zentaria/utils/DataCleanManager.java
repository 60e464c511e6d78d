/*
 * Empties app cache and data folders by deleting their contents depth first. Each public method
 * picks a directory and hands it to one recursive helper.
 */
package com.zentaria.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：删除目录里的文件和子目录，目录本身保留
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存 /data/data/包名/cache
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除 /data/data/包名/files
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 清除外部缓存 /sdcard/Android/data/包名/cache
	 */
	public static void cleanExternalCache(Context context) {
		// The external cache is touched only when external storage is mounted.
		if (FileUtils.isSDCardMounted()) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除自定义目录
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	private static void deleteFilesByDirectory(File directory) {
		// A null directory, a plain file or a missing path is ignored.
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				// Delete results are not checked, so failures pass silently.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
