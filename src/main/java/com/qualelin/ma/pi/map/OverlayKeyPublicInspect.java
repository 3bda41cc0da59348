/*
 * Defines overlay keys, each built from the POI list overlay key plus a suffix; toString returns
 * that key.
 */
package com.qualelin.ma.pi.map;

import com.qualelin.ma.model.app.mapview.enums.LDOverlayEnum;

/**
 * Overlay标识
 *
 */
public enum OverlayKeyPublicInspect {
	POISearchResult(LDOverlayEnum.POIList.getKey() + ".POISearchResult");

	private String key = "";

	OverlayKeyPublicInspect(String k) {
		this.key = k;
	}

	@Override
	public String toString() {
		return this.key;
	}
}
