/*
 * Decides whether a named location provider satisfies a Criteria. The "lbs" provider is never
 * looked up in the LocationManager: it passes unless altitude, bearing, speed or fine accuracy is
 * required. Any other name defers to the platform provider's meetsCriteria.
 */
package com.qualelin.map.api.location;

import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;

public class LocationProviderChecker {
	private String provider;
	private LocationManager locationManager;

	protected LocationProviderChecker(LocationManager locationManager,
                                      String provider) {
		this.locationManager = locationManager;
		this.provider = provider;

	}
	
	static LocationProviderChecker create(LocationManager locationManager,
                                          String provider) {
		return new LocationProviderChecker(locationManager, provider);
	}

	/**
	 * 获取位置提供者
	 */
	private LocationProvider getProvider() {
		return locationManager.getProvider(provider);
	}

	/**
	 * 验证Criteria值
	 */
	public boolean isCriteriaMet(Criteria criteria) {
		// Example: a Criteria with only ACCURACY_COARSE passes for "lbs", and adding
		// setSpeedRequired(true) makes it fail. A null criteria passes.
		if ("lbs".equals(provider)) {
			if (criteria != null
					&& (criteria.isAltitudeRequired()
							|| criteria.isBearingRequired()
							|| criteria.isSpeedRequired() || criteria
								.getAccuracy() == Criteria.ACCURACY_FINE)) {
				return false;
			} else {
				return true;
			}
		} else {
			// The provider name must be one the LocationManager knows, because getProvider returns
			// null for unknown names.
			return getProvider().meetsCriteria(criteria);
		}
	}
}
