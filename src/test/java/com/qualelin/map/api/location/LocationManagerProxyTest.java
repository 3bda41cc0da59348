package com.qualelin.map.api.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.mapview.extend.LDLocationService;
import com.qualelin.map.LocationSdkTestState;
import com.qualelin.map.location.common.AuthManager2;
import com.qualelin.stub.LocationService;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1 GPS positioning and the licence gate of L2, through LocationManagerProxy "lbs" as the app uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerProxyTest {
    private Stubs stubs;
    private LocationManagerProxy proxy;
    private MapLocationListener listener;

    @Before
    public void setUp() throws Exception {
        LocationSdkTestState.reset();
        LocationService.requests.clear();
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        if (proxy != null) {
            proxy.removeUpdates(listener);
            proxy.destroy();
        }
        stubs.stop();
        LocationSdkTestState.reset();
    }

    @Test
    public void gpsFixReachesLDLocationServiceListenerAsMapLocation() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Location> got = new CopyOnWriteArrayList<>();
        LDLocationService service = new LDLocationService(app);
        service.registerLocationEvent(new OnLDLocationEvent() {
            public void onLoctionListener(Location location) { got.add(location); }
            public double[] transLocation(Location location) { return new double[]{location.getLongitude(), location.getLatitude()}; }
            public String getKey() { return "test"; }
        });
        try {
            simulateGps(app, 30.5, 114.3);
            Location fix = awaitProvider(got, "gps");
            // The network operator is unknown, so the fix is shifted like every fix in China.
            assertEquals(30.49755, fix.getLatitude(), 1e-4);
            assertEquals(114.30543, fix.getLongitude(), 1e-4);
            assertTrue(fix.getExtras().containsKey("citycode"));
        } finally {
            service.unregisterLocationEvent("test");
        }
    }

    @Test
    public void licenceRefusalTurnsNetworkPositioningOffButNotGps() throws Exception {
        Application app = LocationSdkTestState.knownCellDevice();
        final List<MapLocation> got = new CopyOnWriteArrayList<>();
        proxy = LocationManagerProxy.getInstance(app);
        proxy.setGpsEnable(true);
        proxy.requestLocationUpdates("lbs", 2000, 10, listener = recorder(got));

        // Round 1 runs while the key check asks the licence stand-in, which refuses.
        MapLocation lbs = awaitProvider(got, "lbs");
        assertEquals(30.5, lbs.getLatitude(), 1e-6);
        assertEquals(114.3, lbs.getLongitude(), 1e-6);
        assertEquals("027", lbs.getCityCode());
        assertEquals("洪山区", lbs.getDistrict());
        MapLocation refused = await(got, new Callable<MapLocation>() {
            public MapLocation call() {
                for (MapLocation l : got) if (l.getErrorInfo() != null) return l;
                return null;
            }
        });
        assertEquals("key鉴权失败", refused.getErrorInfo());
        assertEquals(0, refused.getTime());
        assertTrue(AuthManager2.authState != 0);
        assertTrue(stubs.server.received("auth.example /locsdk/auth"));
        assertEquals(1, LocationService.requests.size());

        // GPS is not gated.
        got.clear();
        simulateGps(app, 30.6, 114.4);
        assertNull(awaitProvider(got, "gps").getErrorInfo());
    }

    private static MapLocationListener recorder(final List<MapLocation> got) {
        return new MapLocationListener() {
            public void onLocationChanged(MapLocation location) { got.add(location); }
            public void onLocationChanged(Location location) { }
            public void onStatusChanged(String provider, int status, Bundle extras) { }
            public void onProviderEnabled(String provider) { }
            public void onProviderDisabled(String provider) { }
        };
    }

    private static void simulateGps(Application app, double lat, double lon) {
        Location gps = new Location("gps");
        gps.setLatitude(lat);
        gps.setLongitude(lon);
        gps.setAccuracy(10);
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
    }

    private static <T extends Location> T awaitProvider(final List<T> got, final String provider) {
        return await(got, new Callable<T>() {
            public T call() {
                for (T l : got) if (provider.equals(l.getProvider())) return l;
                return null;
            }
        });
    }

    /** Runs the main looper until {@code find} gives a value (at most 10 s of real time). */
    private static <T> T await(List<?> got, Callable<T> find) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                T found = find.call();
                if (found != null || System.currentTimeMillis() > end) {
                    assertNotNull("not received; got " + got, found);
                    return found;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
