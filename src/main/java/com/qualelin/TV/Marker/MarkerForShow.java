/*
 * An image view that shows a MarkerInfo's bitmap and keeps that info so MarkerManager can later
 * place it by its ratios.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.widget.ImageView;

public class MarkerForShow extends ImageView {

	private MarkerInfo markerInfo;

	public MarkerForShow(Context context) {
		super(context);
	}

	public MarkerInfo getMarkerInfo() {
		return markerInfo;
	}

	public void setMarkerInfo(MarkerInfo info) {
		markerInfo = info;
		setImageBitmap(markerInfo.getBitmap());
	}
}
