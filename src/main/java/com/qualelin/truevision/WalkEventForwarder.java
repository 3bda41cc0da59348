/*
 * Forwards a walk to another station, with its longitude and latitude, to the street view's
 * listener when one is set.
 */
package com.qualelin.truevision;

class WalkEventForwarder implements WalkToAnotherStationListener {

	final StreetView streetView;

	WalkEventForwarder(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void walkToAnotherStation(double longitude, double latitude) {
		if (streetView.mWalkToAnotherStationListener != null) {
			streetView.mWalkToAnotherStationListener.walkToAnotherStation(longitude, latitude);
		}
	}
}
