package com.qualelin.cache;

import android.app.Application;
import android.os.Bundle;

import com.qualelin.TV.Station.StationDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The street view's local station and picture cache: a stored station and picture are read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationCacheTest {

    @Test
    public void savedStationAndPictureAreReadBackByIdAndPosition() {
        StationDetail s = new StationDetail();
        s.setStationId("V01-0-20160315093005");
        s.setLongitude(116.3905);
        s.setLatitude(39.9);
        s.setYaw(90);
        s.setPrevious("V01-0-20160315093000");
        s.setAddress("East Street");
        s.setCityCode("110");
        s.setDataType("B");
        s.setCamera("[{\"CameraNo\":\"3\",\"Height\":1040,\"Width\":1392,\"Yaw\":45},"
                + "{\"CameraNo\":\"1\",\"Height\":1040,\"Width\":1392,\"Yaw\":90},{\"CameraNo\":\"5\",\"Height\":1040,\"Width\":1392,\"Yaw\":135}]");
        StationCache cache = new StationCache();
        cache.saveStation(s, "110");
        Bundle byId = new Bundle();
        byId.putString("stationID", "V01-0-20160315093005");
        Bundle byPosition = new Bundle();
        byPosition.putDouble("longitude", 116.39051);
        byPosition.putDouble("latitude", 39.90001);
        byPosition.putDouble("radius", 0.001);

        StationDetail got = cache.loadStation(byId, "110");
        StationDetail near = cache.loadStation(byPosition, "110");
        MapImageCache images = new MapImageCache();
        images.saveImage("V01-3-20160315093005-icon", new byte[]{1, 2, 3, (byte) 0xff}, "110");

        assertEquals(39.9, got.getLatitude(), 1e-9);
        assertEquals("V01-0-20160315093000", got.getPrevious());
        assertNull(got.getNext());
        assertEquals(2, got.getOrder());
        assertEquals("110", got.getCityCode());
        // of the three cameras the one nearest north (yaw 45) is the centre
        assertEquals(3, got.getViewParams().size());
        assertEquals("3", got.getViewParams().get(1).getLabel());
        assertEquals("V01-0-20160315093005", near.getStationId());
        assertEquals("[1, 2, 3, -1]", java.util.Arrays.toString(images.loadImage("V01-3-20160315093005-icon", "110")));
    }
}
