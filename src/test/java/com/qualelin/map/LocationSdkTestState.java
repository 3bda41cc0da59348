package com.qualelin.map;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.qualelin.map.api.location.GpsLocationRequester;
import com.qualelin.map.api.location.LocationController;
import com.qualelin.map.api.location.util.DeviceInfo;
import com.qualelin.map.location.LocationConfig;
import com.qualelin.map.location.common.AuthManager2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test state of the location SDK: the device it sees (cell, network, wifi) and the reset of the
 * SDK's process-wide statics between tests.
 */
public final class LocationSdkTestState {

    /** A connected wifi network, a GSM cell known to the stand-in (460/00, lac 4100, cid 12345), wifi scanning off. */
    public static Application knownCellDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4100, 12345);
        shadowOf(tm).setCellLocation(cell);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        return app;
    }

    /** Clears what the SDK keeps across instances (some of it is never cleared by the SDK itself). */
    public static void reset() throws Exception {
        setStatic(GpsLocationRequester.class, "instance", null);
        setStatic(DeviceInfo.class, "instance", null);
        AuthManager2.authState = -1;
        LocationConfig.useGps = false;
        LocationController.locating = false;
        LocationController.lbsActive = true;
        LocationController.gpsEnabled = true;
        LocationController.lastFixTime = 0;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private LocationSdkTestState() {
    }
}
