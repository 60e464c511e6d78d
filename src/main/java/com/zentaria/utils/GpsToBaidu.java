/*
 * Converts a GPS point to the coordinates Baidu maps use, in two steps. wgsToGcj adds offsets from
 * two polynomial series, then gcjToBd shifts the result in polar form. Only transform is public;
 * it keeps no state and does not check the input's range.
 */
package com.zentaria.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换：GPS（WGS-84）→ 国测局（GCJ-02）→ 百度（BD-09）
 */
public class GpsToBaidu {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	// 克拉索夫斯基椭球长半轴、偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static LatLng transform(LatLng gps) {
		return gcjToBd(wgsToGcj(gps.latitude, gps.longitude));
	}

	private static double[] wgsToGcj(double lat, double lng) {
		// Both series take the longitude offset first and the latitude offset second.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// These divisions turn the series values into degrees, using the ellipsoid's meridian
		// radius and parallel radius at this latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static LatLng gcjToBd(double[] gcj) {
		// wgsToGcj returns latitude at index 0, so y is latitude and x is longitude.
		double x = gcj[1], y = gcj[0];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		// LatLng takes latitude first, so the sine component is the latitude.
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
