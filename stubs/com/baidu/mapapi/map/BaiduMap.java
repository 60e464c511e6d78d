/*
 * Stand-in for the Baidu map SDK: BaiduMap, the map controller of a MapView; the app only holds it.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

	BaiduMap() {
	}
}
