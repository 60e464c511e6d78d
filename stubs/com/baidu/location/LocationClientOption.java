/*
 * Stand-in for the Baidu location SDK: LocationClientOption, the settings LocationClient reads.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;

	/** 是否用 GPS 定位 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** 坐标类型，如 "bd09ll"；替身直接给出系统定位的坐标，不做转换 */
	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒）；小于 1000 只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 是否需要地址文本 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
