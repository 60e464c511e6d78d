package com.zentaria.sharesdk.onekeyshare;

/** 一键分享的主题*/
public enum OnekeyShareTheme {
	/**经典主题*/
	CLASSIC, 
	/**天空蓝主题*/
	SKYBLUE
}
