/*
 * Process-wide static store for map markers and their icon bitmaps. Markers sit in a synchronized
 * list that callers add to, read by index or code, remove from and clear. Icons live in an LRU
 * cache weighed in bytes and capped at one eighth of the heap limit, and every bitmap that leaves
 * the cache is recycled. release empties both stores.
 */
package com.qualelin.ma.model.app.tvview.marker;

import android.graphics.Bitmap;

import android.util.LruCache;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerCache {

	/**
	 * The synchronized wrapper makes single calls atomic, but iteration must hold the list's own
	 * lock, as getMarker(String) does.
	 */
	private static List<LDMarker> markerList = Collections
			.synchronizedList(new ArrayList<LDMarker>());

	/**
	 * The capacity is in bytes: for example, a 256 MB heap limit gives a 32 MB icon budget.
	 */
	private static LruCache<String, Bitmap> iconCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Each entry weighs row bytes times height, which is the pixel memory of the bitmap.
			return bitmap == null ? 1024 : bitmap.getRowBytes()
					* bitmap.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Recycles the old bitmap on eviction, on replacement under the same key and on
			// removal, so callers must not keep drawing an icon after it leaves the cache.
			if (oldValue != null && oldValue != null && !oldValue.isRecycled()) {
				oldValue.recycle();
			}
		}
	};

	/**
	 * 添加图标
	 */
	public static void addIcon(String name, Bitmap icon) {
		iconCache.put(name, icon);
	}

	/**
	 * 获取图标根据名称
	 */
	public static Bitmap getIcon(String key) {
		return iconCache.get(key);
	}

	/**
	 * 添加marker
	 */
	public static void addMarker(LDMarker cldMarker) {
		markerList.add(cldMarker);
	}

	/**
	 * 添加marker
	 */
	public static void addMarker(List<LDMarker> markerList) {
		if (markerList != null) {
			if (markerList.size() > 0) {
				MarkerCache.markerList.addAll(markerList);
			}
		}
	}

	/**
	 * 获取所有marker
	 */
	public static List<LDMarker> getAllMarker() {
		// Returns a snapshot copy, so callers can iterate it without holding the list's lock.
		List<LDMarker> list = new ArrayList<LDMarker>();
		list.addAll(markerList);
		return list;
	}

	/**
	 * 获取点击的marker
	 */
	public static LDMarker getMarker(int index) {
		LDMarker marker = null;
		// An index at or past the end yields null instead of throwing.
		if (markerList.size() > index) {
			marker = markerList.get(index);
		}
		return marker;
	}

	/**
	 * 根据code获取点击的marker
	 */
	public static LDMarker getMarker(String code) {
		LDMarker marker = null;
		synchronized (markerList) {
			for (LDMarker m : markerList) {
				// The match ignores case, and the first match in list order wins.
				if (m.getCode().equalsIgnoreCase(code)) {
					marker = m;
					break;
				}
			}
		}
		return marker;
	}

	/**
	 * 清除marker
	 */
	public static void clearMarker() {
		markerList.clear();
	}

	/**
	 * 删除marker
	 */
	public static void removeMarker(LDMarker marker) {
		markerList.remove(marker);
	}

	public static void release() {
		// Evicting down to size 0 removes every icon, and entryRemoved recycles each one.
		iconCache.trimToSize(0);
		markerList.clear();
	}
}
