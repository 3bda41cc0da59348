package com.qualelin.map.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * 定位管理入口："lbs"与"gps"交给LocationController，其他位置提供者交给系统LocationManager。
 * The first getInstance must run on a Looper thread, because LocationController builds its
 * Handler there.
 */
public class LocationManagerProxy {
	private static LocationManagerProxy instance = null;
	private LocationManager locationManager;
	private LocationController controller;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		controller = LocationController.getInstance(context, locationManager);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		controller.setGpsEnabled(enable);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			MapLocationListener listener) {
		if ("lbs".equals(provider) || "gps".equals(provider)) {
			controller.requestLocationUpdates(minTime, minDistance, listener, provider);
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	public void removeUpdates(MapLocationListener listener) {
		controller.removeUpdates(listener);
		locationManager.removeUpdates(listener);
	}

	public List<String> getProviders(boolean enabledOnly) {
		return locationManager.getProviders(enabledOnly);
	}

	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			controller.destroy();
			instance = null;
		}
	}
}
