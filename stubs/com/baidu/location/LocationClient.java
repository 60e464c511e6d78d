/*
 * Stand-in for the Baidu location SDK: LocationClient hands on to Android's LocationManager (the
 * newest last known fix of the enabled providers) and Geocoder (the address), then calls the
 * registered BDLocationListeners on the main thread. With no fix it reports latitude and longitude
 * Double.MIN_VALUE and no address; with no address found (no Geocoder, no network) the address is
 * null. Coordinates are passed on as Android gives them.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	// 每次 start/stop 加一，之前发出的定位结果不再回调
	private int generation;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** 开始定位：取位置和地址在后台线程，结果回到主线程；间隔不小于 1000 毫秒时定时重复 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		requestLocation(++generation);
	}

	public void stop() {
		started = false;
		generation++;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * This is private here, unlike the Baidu LocationClient, which offers a public requestLocation
	 * that asks for one more fix while the client is started.
	 */
	private void requestLocation(final int current) {
		final LocationClientOption opt = option;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate(opt);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started || current != generation) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
						if (opt.scanSpan >= 1000) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (started && current == generation) {
										requestLocation(current);
									}
								}
							}, opt.scanSpan);
						}
					}
				});
			}
		}, "LocationClient").start();
	}

	private BDLocation locate(LocationClientOption opt) {
		Location fix = lastKnownLocation(opt.openGps);
		if (fix == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		String address = opt.isNeedAddress ? address(fix) : null;
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
	}

	// 已启用的定位源中最新的一次位置
	private Location lastKnownLocation(boolean openGps) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (!openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
					continue;
				}
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限：当作没有位置
			return null;
		}
		return best;
	}

	// 地址文本，如 "北京市东城区东长安街"
	private String address(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
				return address.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
					address.getThoroughfare(), address.getSubThoroughfare() };
			for (String part : parts) {
				if (part != null) {
					sb.append(part);
				}
			}
			return sb.length() == 0 ? null : sb.toString();
		} catch (IOException e) {
			// 无网络等：没有地址
			return null;
		}
	}
}
