/*
 * Coordinates location delivery for the app. One controller keeps a list of listener records,
 * requests GPS updates and starts a background network poller. Results reach it as Handler
 * messages: code 100 carries a fix and code 101 an error, as LocationPoller posts them, and each
 * result is fanned out to every record. The static flags locating, lbsActive, gpsEnabled and
 * lastFixTime are shared with LocationPoller, which reads them on each pass to decide whether to
 * fetch. getInstance must run before the other calls, and destroy resets the singleton.
 */
package com.qualelin.map.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.qualelin.map.api.location.util.LocationCache;

import java.util.Vector;

public class LocationController {
	private LocationHandler handler = null;	
	private static LocationController instance = null;
	private static Vector<ListenerRecord> listeners = null;
	private static GpsLocationRequester gpsProvider = null;
	private static LocationPoller lbsTask = null;
	private Context context;
	public static long lastFixTime = 0;
	private MapLocation lastLocation;
	private Thread locationThread;
	public static boolean locating = false;
	public static boolean lbsActive = true;
	public static boolean gpsEnabled = true;

	/**
	 * Only the first call's context and manager are used; while the instance exists, later
	 * arguments are ignored.
	 */
	public static LocationController getInstance(Context context,LocationManager locManager) {
		synchronized (LocationController.class) {
			if (instance == null)
				instance = new LocationController(context,locManager);
		}
		return instance;
	}

	private LocationController(Context context,LocationManager locManager) {
		this.context = context;
		// The list is static but is rebuilt here, so an instance created after destroy starts with
		// no records.
		listeners = new Vector<ListenerRecord>();
		// A Handler built with no arguments binds to the looper of the constructing thread, so
		// listener callbacks run on that thread.
		handler = new LocationHandler();			
		//初始化GPS定位装置 
		gpsProvider =  GpsLocationRequester.getInstance(context, locManager, handler);			
		//初始化基站定位
		lbsTask = LocationPoller.getInstance(context, handler);			
	}
	
	/**
	 * 获取最近一次定位结果，没有时读取缓存的定位
	 * @return 定位结果
	 */
	public MapLocation getLocation() {
		// Falls back to LocationCache, which the handler writes on each non-null fix.
		if (lastLocation != null)
			return lastLocation;
		return LocationCache.read(context);
	}
	

	/**
	 * 
	 * @param minTime 最小上报时间间隔
	 * @param minDistance 最小上报位移
	 * @param listener 位置变化监听器
	 * @param providerName 定位提供者
	 */
	public void requestLocationUpdates(long minTime, float minDistance,MapLocationListener listener, String providerName) {		
		if (listener == null || providerName == null || providerName.length() == 0)
			return;
		// The record is stored before the provider is checked, so a name other than gps or lbs
		// (case-insensitive) is kept and still receives broadcast results, but starts nothing.
		ListenerRecord record = new ListenerRecord(minTime, minDistance, listener, providerName);
		listeners.add(record);		
		if (providerName.equalsIgnoreCase("gps")) {
			gpsProvider.requestGpsUpdates(minTime, minDistance, listener, providerName);
		} else if (providerName.equalsIgnoreCase("lbs")) {
			if (gpsEnabled) {
				gpsProvider.requestGpsUpdates(minTime, minDistance, listener, providerName);		
			}

			// setInterval only raises the poller's interval: from the default 2000 ms, minTime
			// 1000 keeps 2000, while minTime 5000 makes it 5000.
			lbsTask.setInterval(minTime);
			lbsActive = true;
			// The poller thread starts once per controller; later lbs requests only adjust the
			// interval and the flag.
			if (locationThread == null) {
				locationThread = new Thread(lbsTask);
				locationThread.start();
			}
		}
	}

	/**
	 * 停止监听器
	 * @param listener 位置变化监听器
	 */
	public void removeUpdates(MapLocationListener listener) {
		if (listener == null)
			return;
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			ListenerRecord record = listeners.get(i);
			// After a removal the next record shifts into index i, so i and length are stepped
			// back to examine that record.
			if (listener.equals(record.listener)) {
				listeners.remove(record);
				length--;
				i--;
			}
		}
		if (gpsProvider != null) {
			// GPS is stopped and the shared flags cleared only when no records remain; the poller
			// thread keeps looping but skips fetches while lbsActive is false.
			if (listeners.size() == 0) {
				gpsProvider.stopUpdates();
				locating = false;
				lbsActive = false;
			}
		}
	}

	public void setGpsEnabled(boolean gpsEnabled) {
		LocationController.gpsEnabled = gpsEnabled;
		if (lbsTask != null) {
			lbsTask.setDebugMode(gpsEnabled);
		}
	}

	/**
	 * 结束
	 */
	public void destroy() {
		if (lbsTask != null) {
			lbsTask.stop();
			lbsTask = null;
		}
		if (gpsProvider != null) {
			gpsProvider.stopUpdates();
			gpsProvider = null;
		}
		listeners.clear();
		locating = false;
		locationThread = null;
		// Clearing the singleton lets the next getInstance run the constructor again.
		instance = null;
	}

	class LocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// Iterates over a copy, so a listener that calls removeUpdates from its callback
				// does not disturb the loop.
				for (ListenerRecord record : new Vector<ListenerRecord>(listeners)) {
					record.listener.onLocationChanged((MapLocation) msg.obj);					
				}
				// Only fixes are stored and cached; code 101 errors reach listeners but leave
				// lastLocation as it was.
				lastLocation = (MapLocation) msg.obj;
				if (lastLocation != null) {
					LocationCache.save(context, lastLocation);
				}
			} else if (msg.what == 101) {// 未接收到定位信息
				for (ListenerRecord record : new Vector<ListenerRecord>(listeners)) {
					record.listener.onLocationChanged((MapLocation) msg.obj);
				}
			}
		}
	}

}
