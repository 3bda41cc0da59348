package com.qualelin.TV.TrueVision;

import android.app.Application;

import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.constants.Orientation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.qualelin.TV.TvTestSupport.CROSS;
import static com.qualelin.TV.TvTestSupport.S1;
import static com.qualelin.TV.TvTestSupport.makeOfflineDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Routing to the offline source, camera defaults and junction nodes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationDataRouterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stationAtRunStartGetsJunctionNodesWithNormalisedYaw() throws Exception {
        makeOfflineDb(tmp.newFolder("tv"));
        StationDetail s = StationDataRouter.getStationInfo(S1, Orientation.LOCAL);

        StationInfo info = StationDataRouter.toStationInfoWithNodes(s, Orientation.LOCAL);

        assertTrue(info.isNode());
        assertEquals(1, info.getNodeList().size());
        assertEquals(CROSS, info.getNodeList().get(0).getStationId());
        // the junction angle 370 is reported as 10
        assertEquals(10.0, info.getNodeList().get(0).getYaw(), 1e-9);
    }

    @Test
    public void unconfiguredCamerasDefaultTo315() {
        assertEquals("315", StationDataRouter.getCameraInfo(S1).getCameraIds());
        assertEquals(1392, StationDataRouter.getImageSize(S1).getWidth());
        assertEquals("V01-1-20160315093000", StationDataRouter.buildImageId(S1, StationDataRouter.getRightCameraId(S1, "3")));
    }
}
