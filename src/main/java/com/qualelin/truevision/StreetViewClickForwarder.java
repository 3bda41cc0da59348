/*
 * Passes street view clicks on to the listener registered on the street view, doing nothing when
 * none is set.
 */
package com.qualelin.truevision;

class StreetViewClickForwarder implements ClickStreetViewListener {

	final StreetView streetView;

	StreetViewClickForwarder(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onClickStreetView() {
		if (streetView.mClickStreetViewListener != null) {
			streetView.mClickStreetViewListener.onClickStreetView();
		}
	}
}
