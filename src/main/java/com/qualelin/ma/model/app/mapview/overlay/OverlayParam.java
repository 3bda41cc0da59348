/*
 * Holds the state shared by every overlay parameter: a key, a marker given as a drawable or
 * resource id, a tap flag and a zoom-to-span flag. Subclasses expose the map object through
 * getOverlay.
 */
package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.tool.media.DrawableTool;

public abstract class OverlayParam {

	protected String key;
	protected Drawable defaultMarker;
	/**
	 * Set only by the int constructor, which leaves defaultMarker null; otherwise it stays 0.
	 */
	protected int defaultMarkerRes;
	protected boolean isTapEnable = true;
	public boolean zoomToSpan = false;

	public OverlayParam(String key, Drawable defaultMarker) {
		this.key = key;
		this.defaultMarker = defaultMarker;
	}

	public OverlayParam(String key, int defaultMarkerRes) {
		this(key, (Drawable) null);
		this.defaultMarkerRes = defaultMarkerRes;
	}

	abstract public Object getOverlay();

	/**
	 * Both bounding methods do nothing while defaultMarker is null.
	 */
	public void boundCenterDefaultMarker() {
		if (defaultMarker != null) {
			DrawableTool.boundCenter(defaultMarker);
		}
	}

	public void boundCenterBottomDefaultMarker() {
		if (defaultMarker != null) {
			DrawableTool.boundCenterBottom(defaultMarker);
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Drawable getDefaultMarker() {
		return defaultMarker;
	}

	public void setDefaultMarker(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	public boolean isTapEnable() {
		return isTapEnable;
	}

	public void setTapEnable(boolean isTapEnable) {
		this.isTapEnable = isTapEnable;
	}

}
