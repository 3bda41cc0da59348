/*
 * Feeds fixes from LocationManagerProxy into the location state and listeners held by the
 * ALDLocationService base. setLocationEnable starts or tears down updates. Each MapLocation fix is
 * copied into a platform Location, passed to every entry of mLocationEventMap, and then releases
 * the tasks queued in mRunOnFirstFix.
 */
package com.qualelin.ma.model.app.mapview.extend;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.qualelin.ma.model.app.mapview.ALDLocationService;
import com.qualelin.map.api.location.LocationManagerProxy;
import com.qualelin.map.api.location.MapLocation;
import com.qualelin.map.api.location.MapLocationListener;

public class LDLocationService extends ALDLocationService implements MapLocationListener {

    /**
     * Null while updates are off; it is created on the first enable and destroyed and dropped on
     * disable.
     */
    private LocationManagerProxy locationManager;

    public LDLocationService(Context context) {
        super(context);
    }

    @Override
    protected void setLocationEnable(boolean enabled, int[] params) {
        if (enabled) {
            // GPS is switched on only when the proxy is created, not on later enable calls.
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(mContext);
                locationManager.setGpsEnable(true);
            }
            // Runs on every enable call, so it also re-registers when the proxy already exists.
            locationManager.requestLocationUpdates("lbs", 2000, 10, this);
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
                locationManager.destroy();
                locationManager = null;
            }
        }
    }

    /**
     * This platform callback is left empty; fixes are handled in the MapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    @Override
    public void onLocationChanged(MapLocation location) {
        lastLocationTime = location.getTime();
        // Copies position, time and accuracy, and stores the city code and address in the extras
        // under citycode and address.
        lastLocation = new Location(location.getProvider());
        lastLocation.setLatitude(location.getLatitude());
        lastLocation.setLongitude(location.getLongitude());
        lastLocation.setTime(location.getTime());
        lastLocation.setAccuracy(location.getAccuracy());
        Bundle bundle = new Bundle();
        bundle.putString("citycode", location.getCityCode());
        bundle.putString("address", location.getAddress());
        lastLocation.setExtras(bundle);
        for (String key : mLocationEventMap.keySet()) {
            mLocationEventMap.get(key).onLoctionListener(lastLocation);
        }
        Runnable runnable;
        // Drains the queue and starts each task on its own new thread, so each queued task runs
        // once, on the first fix after it was queued.
        while ((runnable = mRunOnFirstFix.poll()) != null) {
            new Thread(runnable).start();
        }
    }
}
