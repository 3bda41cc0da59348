package com.qualelin.ma.pi.citizen.report;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.camera.CameraApp;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A26 the report check (registered, started by its class-name resource): a satisfied check with a photo reaches the server, the photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportCheckSubmitTest {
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
    public void satisfiedCheckWithPhoto() throws Exception {
        RecBeanPI rec = new RecBeanPI(true);
        rec.setReportTypeID(1);
        rec.setRecDesc("路灯不亮");
        rec.setReporterMobile(MOBILE);
        assertEquals(0, RecReq.getInstance().report(rec).getCode());
        rec.setRecID(1);
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent().setClassName(app, app.getString(R.string.activity_reportcheck_classname)).putExtra("rec_bean", rec);
        ReportCheckActivity a = Robolectric.buildActivity(ReportCheckActivity.class, i).setup().get();
        ((RadioButton) a.findViewById(R.id.rb_reportcheck_satisfied)).setChecked(true);
        ((GridView) a.findViewById(R.id.gv_reportcheck_media)).performItemClick(null, 0, 0);
        ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.model_media_pop_operate_gvOperate))
                .performItemClick(null, 0, 0); // 拍照
        File shot = CameraApp.shoot(a);
        click(a, R.id.tv_actionbar_right);
        clickInLatestDialog("确定");
        final JsonObject c = backend(stubs).cases.get(0);
        await(() -> c.has("checkStateID"));
        assertEquals(5, c.get("checkStateID").getAsInt());
        assertEquals(5, c.get("recStateID").getAsInt());
        assertNotNull(await(() -> backend(stubs).files.get("pirec/1/" + shot.getName())));
        DBUtil<RecBeanPI> db = new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString());
        await(() -> db.getBean(" RecID = 1") != null && db.getBean(" RecID = 1").getStage() == RecStage.Uped.stage());
    }
}
