/*
 * Keeps a keyed registry of the overlays drawn on one map controller, so that adding, removing and
 * restoring change both the map and the registry. A key holds at most one overlay, and group
 * operations work on the key map's sub-map for that group. backup snapshots the registry and
 * restore adds the snapshot back to the map.
 */
package com.qualelin.ma.model.app.mapview.extend;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.ma.model.app.mapview.ILDOverLayUtil;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.extend.overlay.IOverlayControl;
import com.qualelin.ma.model.app.mapview.overlay.OverlayParam;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.List;
import java.util.Map;

public class LDOverLayUtil implements ILDOverLayUtil {
	// 地图实例
	private final MapController map;
	private KVMap<String, IOverlayControl> overlayMap;
	private KVMap<String, IOverlayControl> overlayMapBackup;

	public LDOverLayUtil(MapController map) {
		this.map = map;
		overlayMap = new KVMap<String, IOverlayControl>();
		overlayMapBackup = new KVMap<String, IOverlayControl>();
	}

	/**
	 * 添加覆盖物，同key的覆盖物先移除
	 */
	@Override
	public void add(OverlayParam ov) {
		// Only OverlayParam objects that also implement IOverlayControl are accepted. An existing
		// overlay with the same key is removed from the map first, and the new one is recorded
		// only if addOverlay reports success, so a failed add leaves the key absent.
		if (ov == null || ov instanceof IOverlayControl == false) {
			return;
		}
		String key = ov.getKey();
		remove(key);// 先删除，即便存在
		IOverlayControl ovc = (IOverlayControl) ov;
		if (ovc.addOverlay(map)) {
			overlayMap.put(key, ovc); // 记录（record）
		}
	}

	@Override
	public boolean contains(String key) {
		return overlayMap.containsKeys(new String[]{key});
	}

	@Override
	public void remove(String key) {
		IOverlayControl ovc = overlayMap.remove(key);
		if (ovc != null) {
			ovc.removeOverlay(map);
		}
	}

	@Override
	public void removes(String keyGroup) {
		// Each key is removed one by one, so every matching overlay is also taken off the map.
		for (String key : overlayMap.getSubMap(keyGroup).keyList()) {
			remove(key);
		}
	}

	@Override
	public List<String> getKeys(String keyGroup) {
		return overlayMap.getSubMap(keyGroup).keyList();
	}

	@Override
	public void backup() {
		// 备份（backup）
		overlayMapBackup.clear();
		overlayMapBackup.putAll(overlayMap);
	}

	@Override
	public void restore() {
		// 还原
		if (overlayMapBackup.isEmpty()) {
			return;
		}
		overlayMap.clear();
		overlayMap.putAll(overlayMapBackup);
		overlayMapBackup.clear();
		for (IOverlayControl ovc : overlayMap.values()) {
			ovc.addOverlay(map);
		}
	}

	@Override
	public void clear() {
		for (IOverlayControl ov : overlayMap.values()) {
			if (ov == null) {
				continue;
			}
			ov.removeOverlay(map);
			overlayMap.remove(((OverlayParam) ov).getKey());
		}
	}

	@Override
	public void release() {
		clear();
		overlayMap = null;
	}

	public IOverlayControl getOverlayParam(String key) {
		return overlayMap.get(key);
	}

	// 事件分发，返回第一个命中的覆盖物条目
	public POIBean onMapClick(LatLng location, Object object) {
		POIBean bi = null;
		// Overlays are asked in the map's iteration order, and the first non-null item is
		// returned; null means nothing was hit.
		for (Map.Entry<String, IOverlayControl> me : overlayMap.entrySet()) {
			IOverlayControl ov = me.getValue();
			bi = ov.onMapClick(location, object);
			if (bi != null) {
				break;
			}
		}
		return bi;
	}
}
