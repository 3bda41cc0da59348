package com.qualelin.ma.pi.map;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.extend.LDMapView;
import com.qualelin.ma.model.app.mapview.extend.LDOverLayUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A13 showing a case's location, and re-picking a report's location (MapActivityPi). */
@RunWith(RobolectricTestRunner.class)
public class MapActivityPiTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private MapActivityPi open(String model, double[] coord) {
        return Robolectric.buildActivity(MapActivityPi.class, new Intent().putExtra("model", model)
                .putExtra("coordPicked", coord)).setup().get();
    }

    /** The map of the screen, once it has loaded and moved to the given place. */
    private static LDMapView loadedMap(final MapActivityPi a, final double[] at) throws Exception {
        return await(() -> {
            LDMapView m = (LDMapView) a.findViewById(R.id.model_map_frag_map_mapview);
            return m != null && m.getLDMapControler() != null && Math.abs(m.getMapCenter()[0] - at[0]) < 1e-6
                    && m.getLDMapControler().getZoomLevel() == 19 ? m : null;
        });
    }

    @Test
    public void showLocationMarksTheCaseAndOffersNoConfirm() throws Exception {
        double[] coord = {114.398, 30.506};
        MapActivityPi a = open("ShowLocation", coord);
        LDMapView map = loadedMap(a, coord);
        assertEquals(coord[1], map.getMapCenter()[1], 1e-6);
        LDOverLayUtil overlays = (LDOverLayUtil) map.getLDOverLayUtil();
        assertEquals(coord[0], overlays.getOverlayParam(OverlayKeyPublicInspect.POISearchResult.toString()).getTag(0).getPoint()[0], 1e-9);
        assertEquals("", a.mTvMenuRight.getText().toString());
    }

    @Test
    public void repickReturnsTheNewPointWithItsAddress() throws Exception {
        final MapActivityPi a = open("RePickLocation", new double[]{114.40, 30.51});
        LDMapView map = loadedMap(a, new double[]{114.40, 30.51});
        assertEquals(a.getString(R.string.sure), a.mTvMenuRight.getText().toString());
        // the user moves the map until the centre cross lies on the new place, then confirms
        map.getLDMapControler().animateTo(new double[]{114.398, 30.506});
        await(() -> true);
        a.mTvMenuRight.performClick();
        final EditText address = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            EditText et = d == null ? null : (EditText) d.findViewById(R.id.map_reportdialog_etAddress);
            return et != null && et.isShown() && et.getText().length() > 0 ? et : null;
        });
        assertTrue(address.getText().toString(), address.getText().toString().contains("光谷广场"));
        BaseTestEnv.clickInDialog("上报");
        await(a::isFinishing);
        GeoBean picked = (GeoBean) shadowOf(a).getResultIntent().getSerializableExtra(MapFragmentPublicInspect.KEY_REPICKED_LOCATION);
        assertEquals(114.398, picked.getCoordX(), 1e-6);
        assertEquals(30.506, picked.getCoordY(), 1e-6);
        assertEquals(address.getText().toString(), picked.getAddress());
    }
}
