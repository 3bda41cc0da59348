/*
 * Passes every GPS status event straight to LocationService2.onGpsStatusEvent.
 */
package com.qualelin.map.location;

import android.location.GpsStatus;

class GpsStatusCallback implements GpsStatus.Listener {
	final LocationService2 outer;

	GpsStatusCallback(LocationService2 et) {
		outer = et;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		outer.onGpsStatusEvent(event);
	}
}
