package com.qualelin.streetview.net;

import android.app.Application;

import com.qualelin.TV.Station.StationDetail;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Stations from the street-view server: by id, by position, none there, and a failing server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreetViewClientTest {
    private Stubs stubs;
    private StreetViewClient client;

    private String savedServerUrl;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        savedServerUrl = StreetViewClient.serverUrl;
        StreetViewClient.serverUrl = stubs.server.base() + "streetview";
        HttpUtil.setCache(new ResponseCache());
        client = new StreetViewClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stubs.stop();
        StreetViewClient.serverUrl = savedServerUrl;
    }

    @Test
    public void stationByIdCarriesItsNeighboursAndJunctions() throws Exception {
        StationDetail station = client.getStationById("SV-C");

        assertEquals("SV-C", station.getName());
        assertEquals(3, station.getOrder());
        assertEquals("110000", station.getAreaCode());
        assertEquals(90.0, station.getGain(), 0);
        assertEquals("SV-B", station.getCode());
        assertNull(station.getLabel());
        assertEquals("SV-N", station.getItems().get(0).getName());
    }

    @Test
    public void theNearestStationOrNoneAtAPoint() throws Exception {
        assertEquals("SV-B", client.getNearestStation(116.39011, 39.90001).getName());
        assertEquals(0, client.getNearestStation(0.0, 0.0).getOrder());
    }

    @Test
    public void aFailingServerIsAnApiException() {
        StreetViewClient.serverUrl = stubs.server.base() + "nowhere/";
        try {
            client.getStationById("SV-A");
            fail();
        } catch (ApiException e) {
            assertEquals(404, e.getCode());
        }
    }
}
