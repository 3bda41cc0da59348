package com.qualelin.ma.pi.citizen.report;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.pi.R;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A26 place search (registered, started by intent since nothing in the app starts it): an empty keyword is refused, a tapped result is returned. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {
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
    public void keywordListsPlacesAndTheTappedOneIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent().setClassName(app, SearchActivity.class.getName()).putExtra("CoordXY", new double[]{114.36, 30.53});
        assertTrue("registered", app.getPackageManager().resolveActivity(i, 0) != null);
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        click(a, R.id.tv_search_search);
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_search_input, "大学");
        click(a, R.id.tv_search_search);
        final ListView results = (ListView) a.findViewById(R.id.lv_search_result);
        View first = await(() -> findText(a.getWindow().getDecorView(), "武汉大学"));
        assertTrue(results.getAdapter().getCount() >= 2);
        int pos = results.getPositionForView(first);
        results.performItemClick(first, pos, pos);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        GeoBean picked = (GeoBean) shadowOf(a).getResultIntent().getSerializableExtra(SearchActivity.KEY_SELECTED_SEARCH_RESULT);
        assertEquals("武汉大学", picked.getName());
        assertEquals("珞珈山路16号", picked.getAddress());
    }
}
