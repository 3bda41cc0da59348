package com.qualelin.ma.pi.map;

import android.content.Intent;

import com.qualelin.ma.pi.R;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A12 map picker (re-pick mode offers 确定), A13 showing a case's location. */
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

    private MapActivityPi open(String model) {
        return Robolectric.buildActivity(MapActivityPi.class, new Intent().putExtra("model", model)
                .putExtra("coordPicked", new double[]{119.95, 31.78})).setup().get();
    }

    @Test
    public void repickOffersConfirm() {
        MapActivityPi a = open("RePickLocation");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MapFragmentPublicInspect);
        assertEquals(a.getString(R.string.sure), a.mTvMenuRight.getText().toString());
    }

    @Test
    public void showLocationHasNoConfirm() {
        MapActivityPi a = open("ShowLocation");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MapFragmentPublicInspect);
        assertEquals("", a.mTvMenuRight.getText().toString());
    }
}
