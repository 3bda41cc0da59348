/*
 * Subscribes itself to a LocationManagerProxy for one MapLocationListener and relays each callback
 * to that listener while it is set. requestLbsUpdates subscribes only for the "lbs" provider.
 * requestUpdates subscribes to whichever of gps and network appear in the proxy's provider list.
 * removeUpdates unsubscribes and clears the listener, so callbacks arriving after that are
 * dropped.
 */
package com.qualelin.map.api.location;

import android.location.Location;
import android.os.Bundle;

import java.util.List;

/**
 *地图定位监听类。
 */

public class LocationListenerProxy implements MapLocationListener {

	private LocationManagerProxy proxy;
	private MapLocationListener listener = null;

	public LocationListenerProxy(LocationManagerProxy proxy) {
		super();
		this.proxy = proxy;
	}
	/**
	 * 	以指定的位置提供者名称、最小定位时间、最小定位距离添加定位监听器。
	 */
	public boolean requestLbsUpdates(MapLocationListener locationListener,
                                     long minTime, float minDistance, String priority) {
		// The listener is stored even when false is returned for a priority other than "lbs".
		this.listener = locationListener;
		if ("lbs".equals(priority)) {
			proxy.requestLocationUpdates(priority, minTime, minDistance, this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 	为已启用的Network和GPS位置提供者添加定位监听器。
	 */
	public boolean requestUpdates(MapLocationListener locationListener,
                                  long minTime, float minDistance) {
		this.listener = locationListener;
		boolean result = false;
		// If neither gps nor network is in the returned list, nothing is subscribed and false is
		// returned.
		List<String> providers = proxy.getProviders(true);
		for (String provider : providers) {
			if ("gps".equals(provider) ||
					"network".equals(provider)) {
				proxy.requestLocationUpdates(provider, minTime, minDistance, this);
				result = true;
			}
		}
		return result;
	}
	/**
	 * 移除定位，并释放资源。
	 */
	public void removeUpdates() {
		if (proxy != null)
			proxy.removeUpdates(this);
		listener = null;
	}
	@Override
	public void onLocationChanged(Location location) {
		// The null check drops callbacks that arrive before any request or after removeUpdates.
		if (listener != null)
			listener.onLocationChanged(location);

	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (listener != null)
			listener.onStatusChanged(provider, status, extras);
	}
	@Override
	public void onProviderEnabled(String provider) {
		if (listener != null)
			listener.onProviderEnabled(provider);
	}
	@Override
	public void onProviderDisabled(String provider) {
		if (listener != null)
			listener.onProviderDisabled(provider);
	}

	/**
	 * The MapLocation overload is relayed the same way as the Location one.
	 */
	@Override
	public void onLocationChanged(MapLocation location) {
		if (listener != null)
			listener.onLocationChanged(location);
	}
}
