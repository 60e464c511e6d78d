/*
 * Stand-in for the Baidu location SDK: BDLocation, one fix as LocationClient reports it
 * (latitude, longitude and, if asked for and found, the address text).
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 地址文本；没有地址时为 null */
	public String getAddrStr() {
		return addrStr;
	}
}
