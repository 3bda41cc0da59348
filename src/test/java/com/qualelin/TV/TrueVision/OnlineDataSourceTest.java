package com.qualelin.TV.TrueVision;

import android.app.Application;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.common.ErrorCode;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.qualelin.TV.TvTestSupport.CROSS;
import static com.qualelin.TV.TvTestSupport.S1;
import static com.qualelin.TV.TvTestSupport.S2;
import static com.qualelin.TV.TvTestSupport.S3;
import static com.qualelin.TV.TvTestSupport.useStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** S2 online station data: the station JSON of the index server (stand-in TvService) parsed into StationDetail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineDataSourceTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        useStandIn();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void stationByIdIsParsedIntoDetail() {
        StationDetail s = OnlineDataSource.findOnlineStationById(S2);

        assertTrue(stubs.server.received("tv.example /Image3DIndexService4/station/byid?id=" + S2));
        assertEquals(S2, s.getStationId());
        assertEquals(116.3905, s.getLongitude(), 1e-9);
        assertEquals(39.9, s.getLatitude(), 1e-9);
        assertEquals(90.0, s.getYaw(), 1e-9);
        assertEquals(2, s.getOrder());
        assertEquals("East Street 2", s.getAddress());
        assertEquals(S1, s.getPrevious());
        assertEquals(S3, s.getNext());
    }

    @Test
    public void missingNeighbourTextNullBecomesNull() {
        StationDetail first = OnlineDataSource.findOnlineStationById(S1);

        assertNull(first.getPrevious());
        assertEquals(S2, first.getNext());
    }

    @Test
    public void unknownStationThrowsNoStation() {
        try {
            OnlineDataSource.findOnlineStationById("V09-0-20160101000000");
            fail();
        } catch (TrueMapException e) {
            assertEquals(ErrorCode.NO_STATION, e.getSign());
        }
    }

    @Test
    public void nearestStationByLonLat() {
        StationDetail s = OnlineDataSource.findOnlineStationByLonLat(116.39098, 39.90002, 0.0003, 2);

        assertEquals(S3, s.getStationId());
    }

    @Test
    public void jointsAndOppositeStationsAreLists() {
        ArrayList<StationDetail> joints = OnlineDataSource.findOnlineStationJoints(S3, 1);
        ArrayList<StationDetail> opposite = OnlineDataSource.findOnlineOppositeStations(S2);

        assertEquals(1, joints.size());
        assertEquals(CROSS, joints.get(0).getStationId());
        assertEquals("Cross Road", joints.get(0).getAddress());
        assertEquals(1, opposite.size());
        assertEquals("V01-0-20160315093100", opposite.get(0).getStationId());
    }

    @Test
    public void otherDataVersionsAskNoServer() {
        ConfigureUtils.onlineDateVersion = 2;
        try {
            assertNull(OnlineDataSource.findOnlineStationById(S2));
            assertTrue(!stubs.server.received("/station/"));
        } finally {
            ConfigureUtils.onlineDateVersion = 1;
        }
    }
}
