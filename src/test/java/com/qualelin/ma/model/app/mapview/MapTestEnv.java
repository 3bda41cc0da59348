package com.qualelin.ma.model.app.mapview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRect;
import com.qualelin.ma.model.app.mapview.extend.LDMapView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/** A map view in an activity on the stand-in: framework started (BaseTestEnv), layer settings for each source. */
public class MapTestEnv {
    public static final double[] CENTER = {120.6076, 31.1942};

    public final BaseTestEnv base = new BaseTestEnv();
    public File dir;
    public Activity activity;
    public LDMapView mapView;

    public MapTestEnv start(File dir) throws Exception {
        this.dir = dir;
        base.start(dir);
        MApp.screenWidth = 480;
        // the layer cache in memory is static: a fresh one per test
        LayerLoaderRect.memoryCache = null;
        return this;
    }

    /** Layer settings of the MAP section for an ArcGIS map service of the stand-in. */
    public HashMap<String, String> arcgis() {
        HashMap<String, String> p = common();
        p.put("Layer_DataType", "Server");
        p.put("LayerServer_Type", "ArcGis");
        p.put("LayerServer_Url", base.stubs.server.base() + "arcgis/rest/services/City/MapServer/");
        p.put("LayerServer_Col_ObjectID", "OBJECTID");
        return p;
    }

    /** Layer settings for the stand-in GeoServer (workspace city, user gis). */
    public HashMap<String, String> geoserver() {
        HashMap<String, String> p = common();
        p.put("Layer_DataType", "Server");
        p.put("LayerServer_Type", "GeoServer");
        p.put("LayerServer_Url", base.stubs.server.base() + "geoserver/");
        p.put("SymbolServer_Url", base.stubs.server.base() + "geoserver/styles/");
        p.put("LayerServer_WorkSpace", "city");
        p.put("LayerServer_User", "gis");
        p.put("LayerServer_Pwd", "gis123");
        p.put("LayerServer_Col_ObjectID", "id");
        p.put("LayerServer_Col_Geom", "geom");
        return p;
    }

    /** Layer settings for the cache DB: the shipped mapdata/layercache.db copied to the map dir as "120.db". */
    public HashMap<String, String> cacheDB() throws Exception {
        HashMap<String, String> p = common();
        p.put("Layer_DataType", "DBCache");
        File db = new File(mapDir(), "120.db");
        db.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/mapdata/layercache.db")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return p;
    }

    private HashMap<String, String> common() {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("LayerServer_Col_ObjCode", "OBJCODE");
        p.put("LayerServer_Col_ObjName", "OBJNAME");
        p.put("Layer_CityBaseID", "120");
        p.put("Symbol_Dir", new File(dir, "symbol").getAbsolutePath() + "/");
        p.put("Symbol_Size", "50"); // the app's map settings give it
        p.put("Grid_MinMaxXY", "120,121,31,32");
        p.put("Grid_Size", "50");
        return p;
    }

    public String mapDir() {
        return new File(dir, "MapData").getAbsolutePath() + "/";
    }

    /** An activity showing a map view set up with these layer settings, resumed, loaded and centred on CENTER at zoom 16. */
    public LDMapView openMap(HashMap<String, String> params, OnLDMapViewEventAdapter events) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new LDMapView(activity);
        mapView.setupMapView(mapDir(), params);
        mapView.setOnMapViewEvent(events);
        mapView.setOnOverlayEvent(events);
        activity.setContentView(mapView, new ViewGroup.LayoutParams(480, 640));
        mapView.onResume();
        idle();
        mapView.getLDMapControler().animateTo(CENTER, 16);
        idle();
        return mapView;
    }

    /** A tap (down, up) at view pixel (x, y) of the SDK map view. */
    public void tap(int x, int y) {
        View v = mapView.getMapView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A drag by (dx, dy) pixels from the view centre. */
    public void drag(int dx, int dy) {
        View v = mapView.getMapView();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y + dy * i / 4f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        // ends the location updates that the map's location source may have started
        if (mapView != null) mapView.onDestroy();
        base.stop();
    }
}
