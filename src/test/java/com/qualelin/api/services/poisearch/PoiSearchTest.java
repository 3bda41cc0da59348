package com.qualelin.api.services.poisearch;

import android.app.Application;
import android.os.Looper;

import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** L4 POI search against the search stand-in, as LDPoiSearch runs it (page 1, centre, async). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiSearchTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private Object[] search(String keyword, int pageSize, PoiSearch.Query[] sent) throws InterruptedException {
        PoiSearch poiSearch = new PoiSearch(RuntimeEnvironment.getApplication());
        PoiSearch.Query query = new PoiSearch.Query(keyword, "");
        query.setPageSize(pageSize);
        query.setPageNum(1);
        query.setLocation(new LatLonPoint(30.6, 114.3));
        sent[0] = query;
        poiSearch.setQuery(query);
        final AtomicReference<Object[]> got = new AtomicReference<>();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            public void onPoiSearched(PoiResult result, int rCode) { got.set(new Object[]{result, rCode}); }
            public void onPoiItemSearched(List<PoiItem> items, int rCode) { }
        });
        poiSearch.searchPOIAsyn();
        return await(got);
    }

    @Test
    public void keywordSearchGivesNearestPlacesFirst() throws Exception {
        PoiSearch.Query[] sent = new PoiSearch.Query[1];
        Object[] got = search("火车站", 2, sent);

        assertEquals(0, got[1]);
        PoiResult result = (PoiResult) got[0];
        assertSame(sent[0], result.getQuery());
        List<PoiItem> pois = result.getPois();
        assertEquals(2, pois.size());
        PoiItem first = pois.get(0);
        assertEquals("汉口火车站", first.getTitle());
        assertEquals("发展大道", first.getSnippet());
        assertEquals("B0007", first.getPoiId());
        assertEquals(30.618, first.getLatLonPoint().getLatitude(), 1e-9);
        assertEquals(114.256, first.getLatLonPoint().getLongitude(), 1e-9);
        assertTrue(first.getDistance() > 4000 && first.getDistance() < 5000);
        assertEquals("武汉站", pois.get(1).getTitle());
        assertTrue(stubs.server.received("/v1/place/search?keywords=%E7%81%AB%E8%BD%A6%E7%AB%99&types=&location=114.3,30.6&page=1&offset=2&ak="));
    }

    @Test
    public void noMatchGivesEmptyListWithCode0() throws Exception {
        Object[] got = search("不存在的地方", 10, new PoiSearch.Query[1]);

        assertEquals(0, got[1]);
        assertTrue(((PoiResult) got[0]).getPois().isEmpty());
    }

    /** Waits for the result, which ResultHandler delivers on the main looper. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (ref.get() == null) throw new AssertionError("no result delivered");
        return ref.get();
    }
}
