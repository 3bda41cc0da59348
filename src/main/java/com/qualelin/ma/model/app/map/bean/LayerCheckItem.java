package com.qualelin.ma.model.app.map.bean;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.mapview.overlay.OverlayParam;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;

/**
 * Stored in the MapLayer table like its parent. The icon and view callback are DBExclude, so only
 * the inherited layer fields are saved.
 */
@DBTableName("MapLayer")
public class LayerCheckItem extends MapLayerBean {

	@DBExclude
	private Drawable icon;
	@DBExclude
	private OnLayerCheckViewEvent onLayerCheckViewEvent;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public OnLayerCheckViewEvent getOnLayerCheckViewEvent() {
		return onLayerCheckViewEvent;
	}

	public void setOnLayerCheckViewEvent(
			OnLayerCheckViewEvent onLayerCheckViewEvent) {
		this.onLayerCheckViewEvent = onLayerCheckViewEvent;
	}

	private static final long serialVersionUID = 1776487476070761543L;

	/**
	 * Supplies the overlay parameters for this layer's check view.
	 */
	public interface OnLayerCheckViewEvent {

		OverlayParam getOverlayParam();

	}
}
