/*
 * Holds the street view as a station error listener and adds no behaviour.
 */
package com.qualelin.truevision;

class StationFetchCallback implements FetchStationManager.OnStationErrorListener {

	final StreetView streetView;

	StationFetchCallback(StreetView streetview) {
		streetView = streetview;
	}
}
