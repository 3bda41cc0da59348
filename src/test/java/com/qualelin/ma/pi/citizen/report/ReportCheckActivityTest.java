package com.qualelin.ma.pi.citizen.report;

import android.content.Intent;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A26: the check screen and the place search are registered and work when started (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportCheckActivityTest {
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
    public void unsatisfiedCheckNeedsAnOpinion() {
        RecBeanPI rec = new RecBeanPI(true);
        rec.setRecID(1);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent i = new Intent().setClassName(app, app.getString(R.string.activity_reportcheck_classname)).putExtra("rec_bean", rec);
        ReportCheckActivity a = Robolectric.buildActivity(ReportCheckActivity.class, i).setup().get();
        ((android.widget.RadioButton) a.findViewById(R.id.rb_reportcheck_unsatisfied)).setChecked(true);
        click(a, R.id.tv_actionbar_right);
        assertEquals("如不满意请输入核查意见", ShadowToast.getTextOfLatestToast());
        assertFalse(stubs.server.received("piReport"));
    }

    @Test
    public void searchScreenStarts() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.et_search_input));
    }
}
