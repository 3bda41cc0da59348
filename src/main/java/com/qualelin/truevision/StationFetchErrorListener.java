/*
 * Holds the street view as a joint listener and defines no callback methods.
 */
package com.qualelin.truevision;

class StationFetchErrorListener implements FetchStationManager.OnJointListener {

	final StreetView streetView;

	StationFetchErrorListener(StreetView streetview) {
		streetView = streetview;
	}
}
