package com.qualelin.map.api.location.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import com.qualelin.map.api.location.MapLocation;
import com.qualelin.map.location.LocationInfo;
import com.qualelin.map.location.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位缓存：最近一次定位结果存于SharedPreferences；网络定位结果按请求key缓存在内存中。
 */
public class LocationCache {
	private static final String PREFS = "location_cache";
	private static final String KEY_LAST = "last_location";
	/** 内存缓存有效期 */
	private static final long EXPIRE_TIME = 10 * 60 * 1000L;

	private static LocationCache instance = null;

	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	private static class Entry {
		final LocationInfo info;
		final String nbWifi;
		final long time;

		Entry(LocationInfo info, String nbWifi, long time) {
			this.info = info;
			this.nbWifi = nbWifi;
			this.time = time;
		}
	}

	public static synchronized LocationCache getInstance() {
		if (instance == null) {
			instance = new LocationCache();
		}
		return instance;
	}

	/**
	 * @return 上次保存的定位结果，没有时为null
	 */
	public static MapLocation read(Context context) {
		if (context == null) {
			return null;
		}
		String data = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST, null);
		if (data == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		try {
			byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
			p.unmarshall(bytes, 0, bytes.length);
			p.setDataPosition(0);
			return new MapLocation(p);
		} catch (Exception e) {
			return null;
		} finally {
			p.recycle();
		}
	}

	public static void save(Context context, MapLocation location) {
		if (context == null || location == null) {
			return;
		}
		Parcel p = Parcel.obtain();
		try {
			location.writeToParcel(p, 0);
			String data = Base64.encodeToString(p.marshall(), Base64.NO_WRAP);
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_LAST, data);
			editor.apply();
		} finally {
			p.recycle();
		}
	}

	/**
	 * 调试记录：请求内容含鉴权信息，只记录长度。
	 */
	public static void record(String tag, String text) {
		LogUtil.log(tag, " length:", text == null ? 0 : text.length());
	}

	/**
	 * 命中条件：key相同且邻区/wifi串相同，且未过期。
	 */
	public synchronized LocationInfo getCached(String key, StringBuilder nbWifi) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (LogUtil.now() - entry.time > EXPIRE_TIME) {
			entries.remove(key);
			return null;
		}
		String current = nbWifi == null ? "" : nbWifi.toString();
		return current.equals(entry.nbWifi) ? entry.info : null;
	}

	/**
	 * The neighbour/wifi string is copied, because the caller clears the builder afterwards. A
	 * null result is not cached.
	 */
	public synchronized void putCached(String key, LocationInfo info, StringBuilder nbWifi) {
		if (key == null || info == null) {
			return;
		}
		entries.put(key, new Entry(info, nbWifi == null ? "" : nbWifi.toString(), LogUtil.now()));
	}

	public synchronized void clear() {
		entries.clear();
	}
}
