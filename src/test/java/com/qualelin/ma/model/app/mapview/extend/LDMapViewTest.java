package com.qualelin.ma.model.app.mapview.extend;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRect;
import com.qualelin.ma.model.app.mapview.MapTestEnv;
import com.qualelin.ma.model.app.mapview.OnLDMapViewEventAdapter;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.mapview.extend.overlay.IOverlayControl;
import com.qualelin.ma.model.app.mapview.extend.overlay.PointLayerOverlayParam;
import com.qualelin.ma.model.app.mapview.extend.overlay.PolygonLayerOverlayParam;
import com.qualelin.ma.model.app.mapview.extend.overlay.PolylineLayerOverlayParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map view on the map SDK stand-in: jobs M1 (pan, zoom, full extent), M2 (locate me), M4 (layers), M5 (tap a map item). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LDMapViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MapTestEnv env = new MapTestEnv();
    private final OnLDMapViewEventAdapter events = new OnLDMapViewEventAdapter();

    @Before
    public void setUp() throws Exception {
        env.start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /**
     * Shows layers 0 (faces), 1 (points), 2 (lines) or the given codes and waits until all three are drawn in full:
     * the loader requests each grid cell on its own and redraws a layer as each cell comes back, so the layer's
     * overlay shows before its last cell; once all cells are in, the loader drops the layer's summed list.
     */
    private LDOverLayUtil showLayers(final String... codes) throws Exception {
        env.mapView.setShowLayers(Arrays.asList(new LayerShowInfo(codes[0], 5), new LayerShowInfo(codes[1], 5), new LayerShowInfo(codes[2], 5)));
        env.mapView.setIsShowLayer(true);
        final LDOverLayUtil util = (LDOverLayUtil) env.mapView.getLDOverLayUtil();
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                for (String c : codes)
                    if (!util.contains("LDLAYER_" + c) || LayerLoaderRect.memoryCache.layerDataLoadedMap.containsKey(c)) return false;
                return true;
            }
        });
        return util;
    }

    private static Set<String> codes(IOverlayControl ov) {
        Set<String> s = new TreeSet<String>();
        for (int i = 0; ov.getTag(i) != null; i++) {
            assertEquals("LAYERITEM", ov.getTag(i).getType() == null ? "LAYERITEM" : ov.getTag(i).getType());
            s.add(ov.getTag(i).getCode());
        }
        return s;
    }

    private void assertLayersDrawn(LDOverLayUtil util, String face, String point, String line) {
        IOverlayControl points = util.getOverlayParam("LDLAYER_" + point);
        assertTrue(points instanceof PointLayerOverlayParam);
        // the fourth cover lies far outside the loaded range
        assertEquals(new TreeSet<String>(Arrays.asList("JG0001", "JG0002", "JG0003")), codes(points));
        assertEquals("LAYERITEM", points.getTag(0).getType());
        IOverlayControl faces = util.getOverlayParam("LDLAYER_" + face);
        assertTrue(faces instanceof PolygonLayerOverlayParam);
        assertTrue(codes(faces).contains("MQ0001"));
        IOverlayControl lines = util.getOverlayParam("LDLAYER_" + line);
        assertTrue(lines instanceof PolylineLayerOverlayParam);
        assertEquals(new TreeSet<String>(Arrays.asList("DL0001")), codes(lines));
    }

    @Test
    public void layersFromArcGisServer() throws Exception {
        env.openMap(env.arcgis(), events);
        assertEquals(1, events.loaded);
        LDOverLayUtil util = showLayers("0", "1", "2");
        assertLayersDrawn(util, "0", "1", "2");
        assertTrue(env.base.stubs.server.received("/arcgis/rest/services/City/MapServer/layers?f=pjson"));
        assertTrue(env.base.stubs.server.received("/MapServer/1/query?where=1%3D1"));
        // the picture symbol of the point layer was fetched and saved under the layer name
        assertTrue(env.base.stubs.server.received("/MapServer/1?f=pjson"));
        assertTrue(new File(tmp.getRoot(), "symbol/雨水井盖.png").exists());
        // drawn at Symbol_Size, and so is the saved file that the next start reads
        assertEquals(50, ((BitmapDrawable) LayerLoaderRect.memoryCache.layerDrawInfoMap.get("1").icon).getBitmap().getWidth());
        BitmapDrawable saved = (BitmapDrawable) LayerUtil.getLayerSymbol(new DataConfig(null, env.mapDir(), env.arcgis()), "雨水井盖");
        assertEquals(50, saved.getBitmap().getWidth());
    }

    @Test
    public void layersFromGeoServerWithLogin() throws Exception {
        env.openMap(env.geoserver(), events);
        LDOverLayUtil util = showLayers("mq3b", "jg", "road");
        assertLayersDrawn(util, "mq3b", "jg", "road");
        assertTrue(env.base.stubs.server.received("/geoserver/rest/workspaces/city/featuretypes/jg.json"));
        assertTrue(env.base.stubs.server.received("/geoserver/wfs?service=wfs&version=1.0.0&request=getfeature&typename=city%3Ajg"));
        assertTrue(env.base.stubs.server.received("/geoserver/styles/symbol/jg"));
        // the symbols, served under the setting's path, are saved under the layer names
        assertTrue(new File(tmp.getRoot(), "symbol/雨水井盖.png").exists());
        assertTrue(new File(tmp.getRoot(), "symbol/门前三包.png").exists());
    }

    @Test
    public void layersFromCacheDatabaseOnFirstShow() throws Exception {
        env.openMap(env.cacheDB(), events);
        LDOverLayUtil util = showLayers("0", "1", "2");
        assertLayersDrawn(util, "0", "1", "2");
        assertFalse(env.base.stubs.server.received("MapServer"));
        // the faces are drawn with the vertices the database holds: a tap inside one finds it
        Point p = env.mapView.getLDProjection().toPixels(new double[]{120.6087, 31.1938});
        env.tap(p.x, p.y);
        assertEquals("MQ0001", events.taps.get(events.taps.size() - 1).get(0).getCode());
    }

    @Test
    public void tapOnPartAndInsideFace() throws Exception {
        env.openMap(env.arcgis(), events);
        showLayers("0", "1", "2");
        Point p = env.mapView.getLDProjection().toPixels(new double[]{120.6080, 31.1945});
        env.tap(p.x, p.y);
        POIBean part = events.taps.get(events.taps.size() - 1).get(0);
        assertEquals("JG0001", part.getCode());
        assertEquals("LAYERITEM", part.getType());
        // inside the duty area, away from markers and the road
        p = env.mapView.getLDProjection().toPixels(new double[]{120.6087, 31.1938});
        env.tap(p.x, p.y);
        assertEquals("MQ0001", events.taps.get(events.taps.size() - 1).get(0).getCode());
        // outside everything: an empty tap with its place
        p = env.mapView.getLDProjection().toPixels(new double[]{120.6100, 31.1960});
        env.tap(p.x, p.y);
        assertNull(events.taps.get(events.taps.size() - 1));
        assertEquals(120.6100, events.tapPoints.get(events.tapPoints.size() - 1).getX(), 1e-5);
    }

    @Test
    public void panZoomAndFullExtent() throws Exception {
        env.openMap(env.arcgis(), events);
        env.mapView.getLDMapControler().setFullMap(new double[]{120.60, 31.19}, 12);
        events.actions.clear();
        double[] before = env.mapView.getMapCenter().clone();
        env.drag(-100, 0);
        assertTrue(events.actions.contains(LDMapViewAction.Drag));
        // dragging to the left shows what lies east
        assertTrue(env.mapView.getMapCenter()[0] > before[0]);
        assertEquals(before[1], env.mapView.getMapCenter()[1], 1e-6);
        // the centre marker stays on the view centre, so the selected point follows the map
        assertEquals(env.mapView.getMapCenter()[0], env.mapView.getSelectedPoint()[0], 1e-4);

        env.mapView.getLDMapControler().zoomIn();
        MapTestEnv.idle();
        assertEquals(17, env.mapView.getLDMapControler().getZoomLevel());
        assertTrue(events.actions.contains(LDMapViewAction.ZoomOutIn));
        env.mapView.getLDMapControler().zoomFull();
        MapTestEnv.idle();
        assertEquals(12, env.mapView.getLDMapControler().getZoomLevel());
        assertEquals(120.60, env.mapView.getMapCenter()[0], 1e-9);
    }

    @Test
    public void locateMe() throws Exception {
        // the location SDK keeps state across tests
        com.qualelin.map.LocationSdkTestState.reset();
        env.base.stubs.server.useAsProxy();
        final Application app = RuntimeEnvironment.getApplication();
        // the main screen's one-shot listener, which ends its own updates on its first fix
        final LDLocationService once = new LDLocationService(app);
        once.registerLocationEvent(new OnLDLocationEvent() {
            public void onLoctionListener(Location location) { once.unregisterLocationEvent(getKey()); }
            public double[] transLocation(Location location) { return null; }
            public String getKey() { return "MainActivity"; }
        });
        env.openMap(env.arcgis(), events);
        assertNull(env.mapView.getLocation(false));
        simulateGps(app, 31.1942, 0);
        double[] fix = env.mapView.getLocation(false);
        assertNotNull(fix);
        assertEquals(120.6076, fix[0], 0.01);
        assertEquals(31.1942, fix[1], 0.01);
        // the map keeps following: a fix 600 m north, and 定位 takes it
        simulateGps(app, 31.2, 10000);
        assertEquals(31.2, env.mapView.getLocation(true)[1], 0.003);
    }

    private void simulateGps(Application app, double lat, long later) throws Exception {
        final double before = env.mapView.getLocation(false) == null ? 0 : env.mapView.getLocation(false)[1];
        Location gps = new Location("gps");
        gps.setLatitude(lat);
        gps.setLongitude(120.6076);
        gps.setAccuracy(10);
        gps.setTime(System.currentTimeMillis() + later);
        gps.setElapsedRealtimeNanos(later * 1000000L); // the platform passes a fix on only after the listener's interval
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return env.mapView.getLocation(false) != null && env.mapView.getLocation(false)[1] != before;
            }
        });
    }
}
