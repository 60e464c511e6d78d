/*
 * Stand-in for ShareSDK: Platform and its ShareParams, only as the share callbacks name them
 * (nothing in the app creates or calls them).
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static class ShareParams {
	}
}
