/*
 * Receives network provider fixes during the short window opened by startNetLocation, and stores
 * each one directly as the current network location. When the provider is disabled, goes out of
 * service or becomes temporarily unavailable, the stored location is reset in place, so
 * buildPostXml reads zero coordinates instead of an old fix.
 */
package com.qualelin.map.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.qualelin.map.location.util.LogUtil;

class NetListener implements LocationListener {
	final LocationService2 outer;

	NetListener(LocationService2 et) {
		outer = et;
	}

	@Override
	public void onLocationChanged(Location location) {
		LogUtil.log("net loc changed");
		// The reference is replaced, so buildPostXml reads this latest fix after the wait in
		// startNetLocation.
		outer.netLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtil.log("net provider disabled");
		outer.netLocation.reset();
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtil.log("net provider enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			LogUtil.log("net out of serv");
			outer.netLocation.reset();
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			LogUtil.log("net tmp unavailable");
			outer.netLocation.reset();
			break;
		case LocationProvider.AVAILABLE:
			LogUtil.log("net available");
			break;
		}
	}
}
