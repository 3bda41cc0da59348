package com.qualelin.ma.pi.citizen.reclist;

import android.content.Intent;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A16 my cases by state (from the stand-in), A17 drafts (local). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReclistActivityTest {
    private Stubs stubs;
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        user = loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void reportedCasesAreListed() throws Exception {
        RecBeanPI rec = new RecBeanPI(true);
        rec.setReportTypeID(1);
        rec.setRecDesc("垃圾桶满溢");
        rec.setReporterMobile(MOBILE);
        RecReq.getInstance().report(rec);
        ActivityController<ReclistActivity> c = Robolectric.buildActivity(ReclistActivity.class, new Intent().putExtra(
                ReclistActivity.KEY_SELECT_TYPE, RecBeanPI.ReportState.RecState.Reported)).setup();
        final ReclistActivity a = c.get();
        assertNotNull(await(() -> findText(a.getWindow().getDecorView(), "垃圾桶满溢")));
        assertNull("its own title row, no action bar above it", a.getSupportActionBar());
        c.pause().stop().destroy();
    }

    @Test
    public void draftsAreListed() throws Exception {
        RecBeanPI draft = new RecBeanPI(true);
        draft.setRecDesc("未发送的草稿");
        draft.setReporterMobile(MOBILE);
        draft.setUserID(String.valueOf(user.getUserID()));
        draft.setStage(RecStage.Error.stage());
        new DBUtil<RecBeanPI>(RecBeanPI.class, AppPath.DB_DATA.toString()).save(draft);
        final DraftActivity a = Robolectric.buildActivity(DraftActivity.class).setup().get();
        assertNotNull(await(() -> findText(a.getWindow().getDecorView(), "未发送的草稿")));
        assertNull(a.getSupportActionBar());
    }
}
