package com.zentaria.common;

/**
 * 应用级常量
 */
public class App {
	/**
	 * 图片、拍照和安装包的存放目录（以 "/" 结尾），由 BaseApplication 启动时设为应用专属目录；
	 * 其下有 image/（下载的图片）、takePic/（拍照）和下载的 apk
	 */
	public static String IMAGE_CACHE_PATH;
}
