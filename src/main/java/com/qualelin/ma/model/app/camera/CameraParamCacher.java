/*
 * Keeps camera settings keyed by LDCameraParam in memory and persists them as strings in the
 * "LDCamera" shared preferences. saveParam changes only memory until saveCache writes the map out.
 */
package com.qualelin.ma.model.app.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualelin.ma.model.app.camera.enums.LDCameraParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CameraParamCacher {

	private static final String PREFS_NAME = "LDCamera";
	private SharedPreferences preferences = null;
	private HashMap<LDCameraParam, String> paramCache = new HashMap<LDCameraParam, String>();

	public CameraParamCacher(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, 0);
	}

	public void loadCache() {
		paramCache.clear();
		Map<String, ?> map = preferences.getAll();
		if (map != null && !map.isEmpty()) {
			Set<String> keys = map.keySet();
			for (String str : keys) {
				// Each stored key must be an LDCameraParam name and each value a String, because
				// valueOf throws on unknown names and the cast throws on other types.
				LDCameraParam param = LDCameraParam.valueOf(str);
				String pv = (String) map.get(str);
				paramCache.put(param, pv);
			}
		}
	}

	public void saveCache() {
		SharedPreferences.Editor editor = preferences.edit();
		for (LDCameraParam key : paramCache.keySet()) {
			editor.putString(key.name(), paramCache.get(key));
		}
		// commit writes synchronously, and keys missing from the map are not removed from the
		// stored preferences.
		editor.commit();
	}

	public void saveParam(LDCameraParam param, String value) {
		paramCache.put(param, value);
	}

	public String getParam(LDCameraParam param) {
		return paramCache.get(param);
	}
}
