package com.qualelin.tilecache;

import android.app.Application;

import com.qualelin.streetview.net.StreetViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed street-view image URLs: the whole-station icon and the detail tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileCacheTest {
    private String saved;

    @Before
    public void setUp() {
        saved = StreetViewClient.serverUrl;
        StreetViewClient.serverUrl = "http://sv.test:8080/api";
    }

    @After
    public void tearDown() {
        StreetViewClient.serverUrl = saved;
    }

    @Test
    public void iconAndTileUrlsNameStationFacePartLevelAndCity() {
        TileCache cache = new TileCache(RuntimeEnvironment.getApplication());

        String icon = cache.buildIconUrl("C", "SV-A", -1, -1, 3, true, "110000");
        assertTrue(icon, icon.startsWith("http://sv.test:8080/api/image/icon/SV-A?t=555&sign="));
        String tile = cache.buildTileUrl("E", "SV-A", 1, 0, 3, false, "110000", 2);
        assertTrue(tile, tile.startsWith(
                "http://sv.test:8080/api/image/tile/SV-A?face=2&zoom=3&row=1&col=0&d=E&c=110000&sign="));
        // signing is repeatable, so the URL can name the cache file
        assertEquals(tile, cache.buildTileUrl("E", "SV-A", 1, 0, 3, false, "110000", 2));
        assertTrue(tile.substring(tile.lastIndexOf('/') + 1).startsWith("SV-A?face=2&"));
    }
}
