/*
 * Lets callers adjust the share parameters separately for each target platform before sharing.
 */
package com.zentaria.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	/**
	 * 针对不同平台自定义不同的分享内容
	 * @param platform
	 * @param paramsToShare
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
