package com.qualelin.ma.pi.citizen.report;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.camera.CameraApp;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.map.MapActivityPi;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A14 a report: type from the selection screen, address from the map picker, a camera photo, then piReport and the photo upload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportFlowTest {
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
    public void reportWithTypeAddressAndPhoto() throws Exception {
        ActivityController<ReportActivity> ctl = Robolectric.buildActivity(ReportActivity.class, new Intent()).setup();
        ReportActivity a = ctl.get();
        // type: the selection screen hands the chosen type back as a new intent
        click(a, R.id.itav_report_type);
        Intent select = nextStarted(a);
        assertEquals(ReportSelectActivity.class.getName(), select.getComponent().getClassName());
        ReportSelectActivity s = Robolectric.buildActivity(ReportSelectActivity.class, select).setup().get();
        GridView types = (GridView) s.findViewById(R.id.gv_report_select);
        types.performItemClick(types.getChildAt(2), 2, 2); // 道路交通设施
        ctl.newIntent(nextStarted(s));
        assertNotNull(findText(a.getWindow().getDecorView(), "道路交通设施"));
        // address: picked on the map
        click(a, R.id.itav_report_address);
        ShadowActivity.IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MapActivityPi.class.getName(), map.intent.getComponent().getClassName());
        GeoBean picked = new GeoBean();
        picked.setCoordX(119.95);
        picked.setCoordY(31.78);
        picked.setAddress("延陵西路12号");
        shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("repicked _location", picked));
        // a photo from the device's camera app, as the welcome screen sets it (add cell, then 拍照)
        ((GridView) a.findViewById(R.id.gv_report_media)).performItemClick(null, 0, 0);
        GridView ops = (GridView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.model_media_pop_operate_gvOperate);
        ops.performItemClick(null, 0, 0);
        File shot = CameraApp.shoot(a);
        assertEquals(shot.getPath(), a.medias.get(0).getFile());

        type(a, R.id.et_report_desc, "路灯杆倾斜");
        click(a, R.id.tv_actionbar_right);
        clickInLatestDialog("确定");
        JsonObject c = await(() -> backend(stubs).cases.isEmpty() ? null : backend(stubs).cases.get(0));
        assertEquals(1, c.get("reportTypeID").getAsInt());
        assertEquals(3, c.get("recTypeID").getAsInt());
        assertEquals("道路交通设施", c.get("recTypeName").getAsString());
        assertEquals("延陵西路12号", c.get("address").getAsString());
        assertEquals(119.95, c.get("coordX").getAsDouble(), 1e-6);
        assertEquals("路灯杆倾斜", c.get("recDesc").getAsString());
        assertEquals(1, c.get("mediaTotalNum").getAsInt());
        assertNotNull(await(() -> backend(stubs).files.get("pirec/1/" + shot.getName())));
        DBUtil<RecBeanPI> db = new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString());
        await(() -> db.getBean(" RecID = 1") != null && db.getBean(" RecID = 1").getStage() == RecStage.Uped.stage());
    }
}
