package com.qualelin.ma.pi.map;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.mapview.extend.LDMapView;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.report.ReportActivity;
import com.qualelin.ma.pi.main.MainActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A12 the map tab: browse, pick a point, its address, a report started there. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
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

    @Test
    public void reportStartsAtThePickedPointWithItsAddress() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.openTab(5);
        final LDMapView map = await(() -> {
            Fragment f = null;
            for (Fragment tab : main.getSupportFragmentManager().getFragments())
                if (tab instanceof MapFragment) f = tab.getChildFragmentManager().findFragmentById(R.id.fl_map_content);
            LDMapView m = f instanceof MapFragmentPublicInspectExtend && f.getView() != null
                    ? (LDMapView) f.getView().findViewById(R.id.model_map_frag_map_mapview) : null;
            return m != null && m.getLDMapControler() != null ? m : null;
        });
        // no navigation runs and nothing was searched: their buttons stay hidden
        for (int id : new int[]{R.id.model_map_frag_map_btnNavPause, R.id.model_map_frag_map_btnNavStop,
                R.id.model_map_frag_map_btnResultList, R.id.model_map_frag_map_btnClearResult})
            assertFalse(main.findViewById(id).isShown());
        // the user moves the map until the centre cross lies on the place
        map.getLDMapControler().animateTo(new double[]{114.398, 30.506}, 16);
        await(() -> true);
        main.findViewById(R.id.model_map_frag_map_btnReport).performClick();
        final EditText address = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            EditText et = d == null ? null : (EditText) d.findViewById(R.id.map_reportdialog_etAddress);
            return et != null && et.isShown() && et.getText().length() > 0 ? et : null;
        });
        assertTrue(address.getText().toString(), address.getText().toString().contains("光谷广场"));
        BaseTestEnv.clickInDialog("上报");

        Intent report = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        RecBeanPI rec = (RecBeanPI) report.getSerializableExtra("rec_bean");
        assertEquals(address.getText().toString(), rec.getAddress());
        assertEquals(114.398, rec.getCoordX(), 1e-6);
        assertEquals(30.506, rec.getCoordY(), 1e-6);

        // the report button works again: a new dialog with the address
        final Dialog first = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.model_map_frag_map_btnReport).performClick();
        assertEquals(address.getText().toString(), await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            EditText et = d == first ? null : (EditText) d.findViewById(R.id.map_reportdialog_etAddress);
            return et != null && et.isShown() ? et.getText().toString() : null;
        }));
    }
}
