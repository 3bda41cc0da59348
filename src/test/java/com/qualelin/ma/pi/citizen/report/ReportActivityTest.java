package com.qualelin.ma.pi.citizen.report;

import android.app.Activity;
import android.content.Intent;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A14 report (mistakes refused, back saves a draft), A15 complain with a photo: piReport, then the block upload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportActivityTest {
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

    private static <T extends Activity> T open(Class<T> c, RecBeanPI rec) {
        Intent i = new Intent();
        if (rec != null) i.putExtra(BaseReportActivity.KEY_REC_BEAN, rec);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void complainWithPhotoIsReportedAndUploaded() throws Exception {
        File photo = new File(AppPath.MEDIADIR.toString(), "p1.jpg");
        byte[] bytes = new byte[300 * 1024]; // more than one 200 KB block
        bytes[0] = 7;
        Files.write(photo.toPath(), bytes);
        RecBeanPI rec = new RecBeanPI(true);
        MediaBean m = new MediaBean();
        m.setFile(photo.getAbsolutePath());
        m.setType(MediaType.PHOTO.typeID());
        rec.getMedias().add(m);
        ComplainActivity a = open(ComplainActivity.class, rec);
        type(a, R.id.et_report_desc, "夜间施工噪音");
        click(a, R.id.tv_actionbar_right);
        clickInLatestDialog("确定");
        await(() -> backend(stubs).files.get("pirec/1/p1.jpg"));
        assertArrayEquals(bytes, backend(stubs).files.get("pirec/1/p1.jpg"));
        assertEquals(3, backend(stubs).cases.get(0).get("reportTypeID").getAsInt());
        assertEquals(MOBILE, backend(stubs).cases.get(0).get("reporterMobile").getAsString());
        DBUtil<RecBeanPI> db = new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString());
        await(() -> db.getBean(" RecID = 1") != null && db.getBean(" RecID = 1").getStage() == RecStage.Uped.stage());
    }

    @Test
    public void emptyDescriptionIsRefused() {
        ReportActivity a = open(ReportActivity.class, null);
        click(a, R.id.tv_actionbar_right);
        assertEquals("请输入描述信息", ShadowToast.getTextOfLatestToast());
        assertFalse(stubs.server.received("piReport"));
    }

    @Test
    public void anonymousNeedsAValidMobile() {
        MyUserConfig.isAnonymousLogin = true;
        ConsultActivity a = open(ConsultActivity.class, null);
        type(a, R.id.et_report_desc, "咨询停车收费");
        type(a, R.id.et_report_mobile, "1234");
        click(a, R.id.tv_actionbar_right);
        String toast = ShadowToast.getTextOfLatestToast();
        assertFalse(stubs.server.received("piReport"));
        assertEquals(true, toast.equals(a.getString(R.string.error_mobile)) || toast.startsWith("至少上传"));
    }

    @Test
    public void backWithContentSavesDraft() {
        ReportActivity a = open(ReportActivity.class, null);
        type(a, R.id.et_report_desc, "草稿内容");
        a.onBackPressed();
        clickInLatestDialog("保存");
        List<RecBeanPI> drafts = new DBUtil<RecBeanPI>(RecBeanPI.class, AppPath.DB_DATA.toString())
                .getBeanList(" stage=" + RecStage.Error.stage(), null);
        assertEquals(1, drafts.size());
        assertEquals("草稿内容", drafts.get(0).getRecDesc());
    }
}
