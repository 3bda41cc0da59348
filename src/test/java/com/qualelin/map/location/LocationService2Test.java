package com.qualelin.map.location;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.qualelin.map.LocationSdkTestState;
import com.qualelin.stub.LocationService;
import com.qualelin.stub.Stubs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * L2 network positioning behind the licence check: the client's own getLocation (which the poller
 * calls once the check passes) against the network-location stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationService2Test {
    private Stubs stubs;
    private LocationClient client;

    @Before
    public void setUp() throws Exception {
        LocationSdkTestState.reset();
        LocationService.requests.clear();
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.stop();
        stubs.stop();
        LocationSdkTestState.reset();
    }

    @Test
    public void knownCellIsLocatedByTheServer() throws Exception {
        client = LocationClientFactory.getInstance();
        client.init(LocationSdkTestState.knownCellDevice());
        client.setApiKey("user##password##token");

        LocationInfo info = client.getLocation();

        assertEquals(30.5, info.getLatitude(), 1e-6);
        assertEquals(114.3, info.getLongitude(), 1e-6);
        assertEquals(80f, info.getAccuracy(), 0f);
        assertEquals("湖北省 武汉市 洪山区 珞喻路", info.getDescription());
        assertEquals("network", info.getProvider());
        JSONObject sent = new JSONObject(LocationService.requests.get(0));
        JSONObject cell = sent.getJSONObject("di").getJSONObject("cell");
        assertEquals(12345, cell.getInt("cellid"));
        assertEquals(460, cell.getInt("mcc"));
        assertEquals("user", sent.getJSONObject("hi").getString("src"));
    }

    @Test
    public void unknownCellGivesNoFix() throws Exception {
        Application app = LocationSdkTestState.knownCellDevice();
        GsmCellLocation other = new GsmCellLocation();
        other.setLacAndCid(9999, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(other);
        client = LocationClientFactory.getInstance();
        client.init(app);

        assertNull(client.getLocation());
        assertEquals(1, LocationService.requests.size());
    }
}
