package com.qualelin.TV.database;

import android.app.Application;
import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.common.ErrorCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import static com.qualelin.TV.TvTestSupport.CROSS;
import static com.qualelin.TV.TvTestSupport.S1;
import static com.qualelin.TV.TvTestSupport.S2;
import static com.qualelin.TV.TvTestSupport.S3;
import static com.qualelin.TV.TvTestSupport.makeOfflineDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** S2 offline station data: the SQLite file and picture container made in the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationDatabaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        makeOfflineDb(tmp.newFolder("tv"));
    }

    @Test
    public void loadStationFillsPositionAndNeighbours() throws Exception {
        StationDetail s = new StationDetail();

        assertTrue(StationDatabase.loadStation(S2, s));

        assertEquals(S2, s.getStationId());
        assertEquals(116.3905, s.getLongitude(), 1e-9);
        // latitude comes from B, not from the height H
        assertEquals(39.9, s.getLatitude(), 1e-9);
        assertEquals(90.0, s.getYaw(), 1e-9);
        assertEquals(2, s.getOrder());
        assertEquals("East Street", s.getAddress());
        assertEquals(S1, s.getPrevious());
        assertEquals(S3, s.getNext());
    }

    @Test
    public void firstStationOfRunHasNoPrevious() throws Exception {
        StationDetail s = new StationDetail();
        StationDatabase.loadStation(S1, s);

        assertNull(s.getPrevious());
        assertEquals(S2, s.getNext());
    }

    @Test
    public void unknownStationIsNotLoaded() throws Exception {
        StationDetail s = new StationDetail();

        assertTrue(!StationDatabase.loadStation("V09-0-20160101000000", s));
        assertNull(s.getStationId());
    }

    @Test
    public void nearestStationInBoxIsFound() throws Exception {
        StationDetail s = new StationDetail();

        StationDatabase.findNearestStation(116.39052, 39.90001, 0.0003, 2, s);

        assertEquals(S2, s.getStationId());
    }

    @Test
    public void junctionsArrivingAtStationCarryTheirAngle() throws Exception {
        ArrayList<StationDetail> joints = new ArrayList<StationDetail>();

        StationDatabase.loadJunctions(joints, S1, 0);

        assertEquals(1, joints.size());
        assertEquals(CROSS, joints.get(0).getStationId());
        assertEquals(370.0, joints.get(0).getGain(), 1e-9);
    }

    @Test
    public void pictureIsReadFromContainerAtItsOffset() throws Exception {
        Bitmap side = StationDatabase.loadImage(S2.replace("-0-", "-1-"));
        Bitmap rear = StationDatabase.loadImage(S2.replace("-0-", "-5-"));

        assertEquals(402, side.getWidth());
        assertEquals(300, side.getHeight());
        assertEquals(404, rear.getWidth());
        assertNull(StationDatabase.loadImage(S1.replace("-0-", "-3-")));
    }

    @Test
    public void missingDatabaseFileFails() throws Exception {
        StationDatabase.dbDirectory = new File(tmp.getRoot(), "none").getPath();
        try {
            StationDatabase.loadStation(S2, new StationDetail());
            fail();
        } catch (TrueMapException e) {
            assertEquals(ErrorCode.NO_DB, e.getSign());
        }
    }
}
