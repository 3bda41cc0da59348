package com.qualelin.truevision;

import android.view.View;

/**
 * Click handler for one hotspot marker view: it passes the marker's state to the street view's
 * marker click listener, reached through the owning MarkerLayoutListener, and does nothing when
 * none is set.
 */
class MarkerClickListener implements View.OnClickListener {

	final com.qualelin.TV.Station.HotspotMarker marker;

	final MarkerLayoutListener markerLayoutListener;

	MarkerClickListener(MarkerLayoutListener markerlayoutlistener,
			com.qualelin.TV.Station.HotspotMarker hotspotmarker) {
		super();
		markerLayoutListener = markerlayoutlistener;
		marker = hotspotmarker;
	}

	@Override
	public void onClick(View view) {
		if (markerLayoutListener.streetView.mOnClickMarkerListener != null)
			markerLayoutListener.streetView.mOnClickMarkerListener.click(marker.getState());
	}
}
