package com.qualelin.ma.model.app.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.stub.BaseActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** B8: updates offered by the server: data updates apply silently, an APK update asks the user. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private byte[] offer(String key, String type, String ver, String url, String entry) throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("key", key);
        u.addProperty("type", type);
        u.addProperty("ver", ver);
        u.addProperty("url", url);
        u.addProperty("path", "TestData/");
        u.addProperty("size", 1);
        u.addProperty("time", "2017-11-08");
        u.addProperty("info", "修复问题\\n提升速度");
        BaseActions.updates(env.stubs.backend).add(u);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write("content of the update, long enough to be split".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        BaseActions.files(env.stubs.backend).put(url, bos.toByteArray());
        return bos.toByteArray();
    }

    private void startService(int range) {
        Intent in = new Intent().putExtra("updateRange", range);
        Robolectric.buildService(UpdateService.class, in).create().startCommand(0, 1);
    }

    @Test
    public void dataUpdateIsResumedUnzippedAndRecorded() throws Exception {
        byte[] zip = offer("data", "data", "2", "update/data.zip", "a.txt");
        // a download broken off earlier: the first bytes are already here
        new File(AppPath.UPDATE.toString()).mkdirs();
        FileOutputStream part = new FileOutputStream(AppPath.UPDATE + "data.zip.cache");
        part.write(zip, 0, 20);
        part.close();
        startService(2);
        final File unzipped = new File(AppPath.STORAGE + "TestData/a.txt");
        final DBUtil<UpdateBean> db = new DBUtil<UpdateBean>(UpdateBean.class, AppPath.DB_CONFIG.toString());
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return db.getBean("Key='data'") != null;
            }
        });
        assertTrue(unzipped.exists());
        assertEquals("2", db.getBean("Key='data'").getVer());
        assertTrue(env.stubs.server.received("updateRange=2"));
        // the installed version is reported next time, so the same update is not offered again
        assertEquals("", new VerReq().update(2).getData());
    }

    @Test
    public void apkUpdateIsOfferedAndInstalledAfterDownload() throws Exception {
        offer("apk", "apk", "9.9", "update/app.zip", "app.apk");
        startService(1);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return (started[0] = app.getNextStartedActivity()) != null;
            }
        });
        assertEquals(ApkUpdateActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("9.9", ((UpdateBean) started[0].getSerializableExtra("UpdateBean")).getVer());

        ApkUpdateActivity a = Robolectric.buildActivity(ApkUpdateActivity.class, started[0]).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9版本"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复问题\n\t提升速度"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return (started[0] = app.getNextStartedActivity()) != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(AppPath.UPDATE + "app.apk", started[0].getData().getPath());
    }

    @Test
    public void updateScreenWithoutItsUpdateSaysWhyAndCloses() {
        ApkUpdateActivity a = Robolectric.buildActivity(ApkUpdateActivity.class, new Intent()).setup().get();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(BaseTestEnv.find(d.getWindow().getDecorView(), "Apk更新失败: 解析参数错误") != null);
        BaseTestEnv.clickInDialog("确定");
        assertTrue(a.isFinishing());
    }
}
