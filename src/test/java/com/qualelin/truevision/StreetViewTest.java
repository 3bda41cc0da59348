package com.qualelin.truevision;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.LicenseKey.AuthManager;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.junction.JunctionItem;
import com.qualelin.panorama.arrow.ArrowOverlay;
import com.qualelin.panorama.frame.PLSurfaceViewTest;
import com.qualelin.streetview.net.StreetViewClient;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S1 street view: the licence gate (its stand-in always refuses), and behind it (tests call init1,
 * the code that runs after a successful check) opening stations from the street-view stand-in,
 * walking, junctions, pan, zoom and markers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StreetViewTest {
    private Stubs stubs;
    private Activity activity;
    private StreetView view;
    private final List<double[]> walks = new ArrayList<>();

    private String savedServerUrl;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        savedServerUrl = StreetViewClient.serverUrl;
        StreetViewClient.serverUrl = stubs.server.base() + "streetview/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StreetView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setWalkToAnotherStationListener((lon, lat) -> walks.add(new double[] {lon, lat}));
    }

    @After
    public void tearDown() {
        stubs.stop();
        StreetViewClient.serverUrl = savedServerUrl;
    }

    @Test
    public void refusedLicenceKeepsStreetViewGated() throws Exception {
        boolean[] firstLoad = new boolean[1];
        view.setStreetViewFirstLoadListener(() -> firstLoad[0] = true);

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        view.loadStreetViewByPosition(116.39, 39.90);
        view.loadStreetViewByStationId("SV-A");
        view.goAhead();
        idle(300);

        assertEquals("key鉴权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(stubs.server.received("streetview.example /auth/streetview"));
        assertNotEquals(0, AuthManager.authResult);
        assertNull(view.mFetchStationManager);
        assertFalse(firstLoad[0]);
        assertFalse(stubs.server.received("/station"));
        assertFalse(stubs.server.received("/image/"));
    }

    @Test
    public void opensTheNearestStationAtAPointAndShowsItsPanorama() throws Exception {
        view.init1();
        view.loadStreetViewByPosition(116.39001, 39.90001);
        awaitStation("SV-A");

        assertEquals(3, view.mCurStationInfoEx.getOrder());
        assertEquals(116.39, view.mCurStationInfoEx.getLongitude(), 1e-9);
        idleUntil(() -> stubs.server.received("/streetview/image/icon/SV-A"));
        // the icon arrived and was cut: the visible detail tiles of the front view are asked for
        idleUntil(() -> stubs.server.received("/streetview/image/tile/SV-A?face="));
        assertTrue(stubs.server.received("&d=C&c=110000"));
        idleUntil(() -> view.mProgressBar.getVisibility() == View.GONE);
    }

    @Test
    public void aPointWithoutStationEndsLoadingWithNoStreetView() throws Exception {
        view.init1();
        view.loadStreetViewByPosition(100.0, 20.0);
        idleUntil(() -> view.mCurStationInfoEx != null);

        assertEquals(0, view.mCurStationInfoEx.getOrder());
        assertEquals(View.GONE, view.mProgressBar.getVisibility());
    }

    @Test
    public void walksAheadAndBackAlongNextAndPrevious() throws Exception {
        view.init1();
        view.loadStreetViewByStationId("SV-A");
        awaitStation("SV-A");
        GL10 gl = PLSurfaceViewTest.attach(view.mPLSurfaceView);
        awaitArrows(gl, "SV-B");

        view.goAhead();
        awaitStation("SV-B");
        assertEquals(Arrays.toString(new double[] {116.3901, 39.9}), Arrays.toString(walks.get(walks.size() - 1)));

        awaitArrows(gl, "SV-A");
        view.goBack();
        awaitStation("SV-A");
    }

    @Test
    public void aJunctionArrowLeadsIntoTheSideRoad() throws Exception {
        view.init1();
        view.loadStreetViewByStationId("SV-C");
        awaitStation("SV-C");
        assertEquals("SV-N", view.mCurStationInfoEx.getItems().get(0).getName());
        GL10 gl = PLSurfaceViewTest.attach(view.mPLSurfaceView);
        awaitArrows(gl, "SV-N");

        // the side road leaves to the north, a quarter turn left of the station heading (east)
        view.aimToLocation(116.39020, 39.90010);
        assertEquals(-90f, view.mPLSurfaceView.getCameraYaw(), 0.01f);
        PLSurfaceViewTest.drawFrame(view.mPLSurfaceView, gl);
        view.goAhead();
        awaitStation("SV-N");
        assertEquals(4, view.mCurStationInfoEx.getOrder());
    }

    @Test
    public void theDirectionChooserReportsThePickedBranch() throws Exception {
        JunctionItem branch = new JunctionItem();
        branch.setStationId("SV-N");
        branch.setDirection("left");
        List<String> picked = new ArrayList<>();
        DirectionChooserDialog dialog = new DirectionChooserDialog(activity);
        dialog.items = Arrays.asList(branch);
        dialog.setOnSelectListener(picked::add);
        dialog.show();
        idle(100);

        ListView list = (ListView) dialog.findViewById(com.qualelin.ma.pi.R.id.streetview_direction_list);
        shadowOf(list).performItemClick(0);
        assertEquals(Arrays.asList("SV-N"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void panAndZoomStayInTheirBounds() throws Exception {
        view.init1();
        view.loadStreetViewByStationId("SV-A");
        awaitStation("SV-A");

        for (int i = 0; i < 80; i++) {
            view.goUpward();
            Thread.sleep(16);
        }
        assertEquals(90f, view.mPLSurfaceView.getRender().getPitch(), 0f);
        for (int i = 0; i < 160; i++) {
            view.goDownward();
            Thread.sleep(16);
        }
        assertEquals(-90f, view.mPLSurfaceView.getRender().getPitch(), 0f);
        for (int i = 0; i < 60; i++) {
            view.goRight();
            Thread.sleep(16);
            float yaw = view.mPLSurfaceView.getCameraYaw();
            assertTrue("yaw " + yaw, yaw >= -180f && yaw < 180f);
        }

        view.setZoom(3);
        assertEquals(3, view.getZoom());
        for (int i = 0; i < 40; i++) view.zoomOut();
        assertEquals(4, view.getZoom());
        for (int i = 0; i < 40; i++) view.zoomIn();
        assertEquals(1, view.getZoom());
    }

    @Test
    public void markersAreLaidOverThePanoramaAndReportTheirTap() throws Exception {
        int[] tapped = {-1};
        view.init1();
        view.setOnClickMarkerListener(state -> tapped[0] = state);
        view.loadStreetViewByStationId("SV-A");
        awaitStation("SV-A");
        AbsoluteLayout overlay = view.mMarkerAbsoluteLayout;

        view.addMarker(Arrays.asList(marker("银行", 116.390045, 39.90000), marker("邮局", 116.39100, 39.90000)));
        idle(100);
        assertEquals(2, overlay.getChildCount());
        TextView nearest = (TextView) overlay.getChildAt(0).findViewById(com.qualelin.ma.pi.R.id.streetview_marker_text);
        assertEquals("银行  4米", nearest.getText().toString());
        nearest.performClick();
        assertEquals(0, tapped[0]);

        view.clearMarker();
        idle(100);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void aScreenshotWithoutGpuIsReportedEmpty() throws Exception {
        Bitmap[] shot = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        view.init1();
        view.setScreenshotListener(b -> shot[0] = b);
        view.loadStreetViewByStationId("SV-A");
        awaitStation("SV-A");

        view.getScreenshot();
        idleUntil(() -> shot[0] == null);
    }

    private static Marker marker(String name, double lon, double lat) {
        Marker m = new Marker();
        m.setName(name);
        m.setLongitude(lon);
        m.setLatitude(lat);
        return m;
    }

    /** Draws frames until the arrows of the current station, one leading to target, are on screen. */
    private void awaitArrows(GL10 gl, String target) throws Exception {
        idleUntil(() -> {
            if (!PLSurfaceViewTest.drawFrame(view.mPLSurfaceView, gl).contains(target)) return false;
            Field drawn = ArrowOverlay.class.getDeclaredField("drawnVertices");
            drawn.setAccessible(true);
            return !((List<?>) drawn.get(view.mPLSurfaceView.getRender().textureLoader)).isEmpty();
        });
    }

    private void awaitStation(String id) throws Exception {
        idleUntil(() -> view.mCurStationInfoEx != null && id.equals(view.mCurStationInfoEx.getName()));
    }

    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
