/*
 * Stand-in for the Baidu location SDK: BDLocationListener, called on the main thread with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
