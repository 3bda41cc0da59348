package com.qualelin.api.services.geocoder;

import android.app.Application;
import android.os.Looper;

import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.core.QualelinException;
import com.qualelin.stub.SearchService;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** L3 reverse geocoding against the search stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeocodeSearchTest {
    private Stubs stubs;
    private GeocodeSearch search;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        search = new GeocodeSearch(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SearchService.acceptedKey = "";
        stubs.stop();
    }

    /** Runs getFromLocationAsyn and returns {result, rCode} as the listener got them. */
    private Object[] reverseAsync(double lat, double lon) throws InterruptedException {
        final AtomicReference<Object[]> got = new AtomicReference<>();
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) { got.set(new Object[]{result, rCode}); }
            public void onGeocodeSearched(GeocodeResult result, int rCode) { }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lon)));
        return await(got);
    }

    @Test
    public void asyncReverseGeocodeGivesAddressOfNearestPlace() throws Exception {
        Object[] got = reverseAsync(30.5, 114.3);

        assertEquals(0, got[1]);
        assertEquals("湖北省武汉市洪山区珞喻路珞喻路公交站附近",
                ((RegeocodeResult) got[0]).getRegeocodeAddressList().get(0).getFormatAddress());
        assertTrue(stubs.server.received("search.example /v1/geocode/regeo?location=114.3,30.5&ak=&scode="));
    }

    @Test
    public void twoSearchesInFlightEachAnswerTheirOwnListener() throws Exception {
        final AtomicReference<RegeocodeResult> first = new AtomicReference<>(), second = new AtomicReference<>();
        search.setOnGeocodeSearchListener(listener(first));
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(30.5, 114.3)));
        search.setOnGeocodeSearchListener(listener(second));
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(30.545, 114.302)));

        assertTrue(await(first).getRegeocodeAddressList().get(0).getFormatAddress().endsWith("珞喻路公交站附近"));
        assertTrue(await(second).getRegeocodeAddressList().get(0).getFormatAddress().endsWith("黄鹤楼附近"));
    }

    private static GeocodeSearch.OnGeocodeSearchListener listener(final AtomicReference<RegeocodeResult> got) {
        return new GeocodeSearch.OnGeocodeSearchListener() {
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) { got.set(result); }
            public void onGeocodeSearched(GeocodeResult result, int rCode) { }
        };
    }

    @Test
    public void pointFarFromAnyPlaceGivesEmptyList() throws Exception {
        assertTrue(search.getFromLocation(new RegeocodeQuery(new LatLonPoint(-40, -60)))
                .getRegeocodeAddressList().isEmpty());
    }

    @Test
    public void rejectedKeyGivesCode102() throws Exception {
        SearchService.acceptedKey = "another-key";
        assertEquals(102, reverseAsync(30.5, 114.3)[1]);
    }

    @Test
    public void unreachableServerGivesCode21() throws Exception {
        // Nothing listens on the stand-in's port any more: the connection is refused.
        int port = stubs.server.port();
        stubs.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            search.getFromLocation(new RegeocodeQuery(new LatLonPoint(30.5, 114.3)));
            fail();
        } catch (QualelinException e) {
            assertEquals(21, e.getErrorCode());
            assertEquals("IO 操作异常 - IOException", e.getErrorMessage());
        }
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
