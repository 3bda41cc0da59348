package com.qualelin.ma.pi.map;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A12 the map tab: the report button takes the selected point, looks up its address and starts a report there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapTabReportTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        // the city the map opens on: where the search stand-in knows places
        AppConfig.save(AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTCOORD.toString(), "114.3982,30.5061");
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void reportFromTheMapCarriesPointAndAddress() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(5); // the 地图 row
        final MapFragmentPublicInspect map = await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof MapFragmentPublicInspect && f.getView() != null) return (MapFragmentPublicInspect) f;
            return null;
        });
        await(() -> main.findViewById(R.id.model_map_frag_map_btnReport) != null);
        click(main, R.id.model_map_frag_map_btnReport);
        EditText address = await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d == null ? null : (EditText) d.findViewById(R.id.map_reportdialog_etAddress);
        });
        await(() -> address.getText().length() > 0);
        assertTrue(address.getText().toString(), address.getText().toString().contains("珞喻路与鲁磨路交汇处"));
        address.setText("光谷广场东侧"); // the user may correct it
        clickInLatestDialog("上报");
        Intent report = nextStarted(main);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        RecBeanPI rec = (RecBeanPI) report.getSerializableExtra("rec_bean");
        assertEquals("光谷广场东侧", rec.getAddress());
        assertEquals(114.398, rec.getCoordX(), 0.001);
        assertEquals(30.506, rec.getCoordY(), 0.001);
    }
}
