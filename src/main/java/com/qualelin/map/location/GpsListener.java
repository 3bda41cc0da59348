/*
 * Receives GPS provider callbacks and writes the latest fix and its arrival time into
 * LocationService2. The stored time is what isGpsExpired measures against. Whenever the provider
 * is disabled, goes out of service or becomes temporarily unavailable, the fix is cleared through
 * resetGps, so a stale position is not sent.
 */
package com.qualelin.map.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.qualelin.map.location.util.LogUtil;

class GpsListener implements LocationListener {
	final LocationService2 outer;

	GpsListener(LocationService2 et) {
		outer = et;
	}

	@Override
	public void onLocationChanged(Location location) {
		LogUtil.log("gps loc changed");
		outer.locationChanged = true;
		outer.gpsLocation = location;
		// gpsTime stays nonzero from here until resetGps. Once it is nonzero, isGpsExpired treats
		// fixes older than 20 seconds as expired.
		outer.gpsTime = LogUtil.now();
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtil.log("gps provider disabled");
		outer.resetGps();
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtil.log("gps provider enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			LogUtil.log("gps out of serv");
			// Resetting clears the fix, the satellite signal sum and gpsTime together.
			outer.resetGps();
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			LogUtil.log("gps tmp unavailable");
			outer.resetGps();
			break;
		case LocationProvider.AVAILABLE:
			LogUtil.log("gps available");
			break;
		}
	}
}
