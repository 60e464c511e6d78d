/*
 * Receives every chosen platform with its parameter map so the share can be carried out.
 */
package com.zentaria.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	/**
	 * 按平台执行分享
	 * @param shares 各平台及其分享参数
	 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shares);
}
