/*
 * Receives GPS fixes from a LocationManager and forwards each one to a LocationController handler.
 * Each fix is sent as a Message with what set to 100 and a MapLocation in obj. getInstance creates
 * one process-wide instance, and the context, manager and handler passed on later calls are
 * discarded. When DeviceInfo judges the operator code read at construction invalid, coordinates go
 * through CoordinateConverter before forwarding. Each fix also sets the shared static fields
 * LocationController.locating and lastFixTime.
 */
package com.qualelin.map.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.qualelin.map.api.location.util.CoordinateConverter;
import com.qualelin.map.api.location.util.DeviceInfo;

/**
 *	GPS定位请求器。
 */

public class GpsLocationRequester {
	private LocationManager locationManager = null;
	DeviceInfo deviceInfo;
	LocationController.LocationHandler callback;
	private Context context;
	/**
	 * Operator code read once in the constructor and checked on every fix to decide whether
	 * coordinates are converted.
	 */
	String appChannel;

	private GpsLocationRequester(Context context, LocationManager
			locationManager, LocationController.LocationHandler callback) {
		this.locationManager = locationManager;
		this.callback = callback;
		this.context = context;
		deviceInfo = DeviceInfo.getInstance(context);
		appChannel = deviceInfo.getOperatorCode(context);
	}
	private static GpsLocationRequester instance = null;
	/**
	 * 获取对象实例。
	 */
	public static GpsLocationRequester getInstance(Context context, LocationManager locationManager, LocationController.LocationHandler callback){
		// Locking on the class means concurrent first callers create only one instance.
		synchronized (GpsLocationRequester.class) {
			if (instance == null) {
				instance = new GpsLocationRequester(context, locationManager, callback);
			}
			return instance;
		}
	}
	/**
	 * 请求GPS定位。
	 */
	public void requestGpsUpdates(long minTime, float minDistance,
                                  LocationListener listener, String query) {
		try {
			// Updates are requested only while the "gps" provider is enabled; otherwise nothing is
			// registered.
			if(locationManager.isProviderEnabled("gps")) {
				locationManager.requestLocationUpdates(
						"gps", minTime, minDistance,
						gpsListener);
			}
		} catch (Exception e) {
			// Exceptions, such as the SecurityException thrown when location permission is
			// missing, are printed and not rethrown.
			e.printStackTrace();
		}
	}
	/**
	 * 请求删除GPS定位。
	 */
	public void stopUpdates() {
		// Removes gpsListener, the listener registered in requestGpsUpdates.
		locationManager.removeUpdates(gpsListener);
	}
	private LocationListener gpsListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			LocationController.locating = true;
			MapLocation loc = null;
			try{
				LocationController.lastFixTime = System.currentTimeMillis();
				// transform takes longitude then latitude and writes longitude to temp[0] and
				// latitude to temp[1]. That is why temp[1] feeds setLatitude.
				if (deviceInfo.isInvalidOperatorCode(appChannel)) {
					double[] temp = new double[2];
					CoordinateConverter.transform(location.getLongitude(), location.getLatitude(), temp);
					loc = new MapLocation(location);
					loc.setLatitude(temp[1]);
					loc.setLongitude(temp[0]);
				}else {
					loc = new MapLocation(location);
				}

			}catch (Exception e){
			}finally {
				// The finally block sends the message even if building loc threw. In that case
				// msg.obj is null, so the handler must accept null.
				Message msg = new Message();
				msg.obj = loc;
				msg.what = 100;
				callback.sendMessage(msg);
				LocationController.locating = true;
				LocationController.lastFixTime = System.currentTimeMillis();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

}
