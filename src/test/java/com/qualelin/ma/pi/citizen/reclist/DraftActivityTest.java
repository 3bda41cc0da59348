package com.qualelin.ma.pi.citizen.reclist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.citizen.report.ComplainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A17 drafts: a draft is listed as failed; 重发 reopens its form filled in, 删除 removes it after confirmation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DraftActivityTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        UserBean user = loggedIn(stubs);
        RecBeanPI draft = new RecBeanPI(true);
        draft.setReportTypeID(3); // a complaint
        draft.setRecDesc("楼下烧烤油烟");
        draft.setReporterMobile(MOBILE);
        draft.setUserID(String.valueOf(user.getUserID()));
        draft.setStage(RecStage.Error.stage()); // as the report screen saves a draft
        new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString()).save(draft);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private PopupWindow actionsOf(DraftActivity a) throws Exception {
        final View root = a.getWindow().getDecorView();
        View row = await(() -> findText(root, "楼下烧烤油烟"));
        while (row.findViewById(R.id.iv_arrow) == null) row = (View) row.getParent();
        assertEquals("上报失败", ((android.widget.TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.findViewById(R.id.iv_arrow).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void resendReopensTheFilledFormAndDeleteRemoves() throws Exception {
        ActivityController<DraftActivity> ctl = Robolectric.buildActivity(DraftActivity.class).setup();
        final DraftActivity a = ctl.get();
        assertTrue(actionsOf(a).getContentView().findViewById(R.id.tv_cityzen_pop_filte).performClick()); // 重发
        Intent resend = nextStarted(a);
        assertEquals(ComplainActivity.class.getName(), resend.getComponent().getClassName());
        ComplainActivity form = Robolectric.buildActivity(ComplainActivity.class, resend).setup().get();
        assertEquals("楼下烧烤油烟", ((EditText) form.findViewById(R.id.et_report_desc)).getText().toString());

        actionsOf(a).getContentView().findViewById(R.id.tv_cityzen_pop_sort).performClick(); // 删除
        clickInLatestDialog("删除");
        assertEquals(0, new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString()).getCount(" stage=" + RecStage.Error.stage()));
        await(() -> findText(a.getWindow().getDecorView(), "楼下烧烤油烟") == null);
        ctl.pause().stop().destroy();
    }
}
