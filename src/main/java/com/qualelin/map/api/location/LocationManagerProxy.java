package com.qualelin.map.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 定位管理入口："lbs"与"gps"交给LocationController，其他位置提供者交给系统LocationManager。
 * The first getInstance must run on a Looper thread, because LocationController builds its
 * Handler there.
 */
public class LocationManagerProxy {
	private static LocationManagerProxy instance = null;
	private LocationManager locationManager;
	private LocationController controller;
	/** The listeners that callers registered and have not removed: the proxy is shared by them all. */
	private final Set<MapLocationListener> listening = Collections.synchronizedSet(new HashSet<MapLocationListener>());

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
		listening.add(listener);
		if ("lbs".equals(provider) || "gps".equals(provider)) {
			controller.requestLocationUpdates(minTime, minDistance, listener, provider);
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	public void removeUpdates(MapLocationListener listener) {
		listening.remove(listener);
		controller.removeUpdates(listener);
		locationManager.removeUpdates(listener);
	}

	public List<String> getProviders(boolean enabledOnly) {
		return locationManager.getProviders(enabledOnly);
	}

	/** Each client calls it after its own removeUpdates; positioning ends once no client listens. */
	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			if (!listening.isEmpty()) {
				return;
			}
			controller.destroy();
			instance = null;
		}
	}
}
