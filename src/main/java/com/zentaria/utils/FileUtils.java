/*
 * Wraps a single Environment check on whether external storage is mounted for reading and writing.
 */
package com.zentaria.utils;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 外部存储（SD 卡）是否已挂载可写
	 */
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
