package com.qualelin.ma.pi.more;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.update.ApkUpdateActivity;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.pi.R;
import com.qualelin.stub.BaseActions;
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
import java.nio.file.Files;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;

/** A22 about (opened by its class-name resource, as the right menu does): an offered update opens the update screen; clearing empties the media cache. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PIAboutUpdateTest {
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
    public void offeredUpdateOpensUpdateScreenAndClearEmptiesMediaCache() throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("key", "apk");
        u.addProperty("type", "apk");
        u.addProperty("ver", "9.9");
        u.addProperty("url", "update/app.zip");
        BaseActions.updates(stubs.backend).add(u);
        Application app = RuntimeEnvironment.getApplication();
        PIAboutActivity a = Robolectric.buildActivity(PIAboutActivity.class,
                new Intent().setClassName(app, app.getString(R.string.activity_about_classname))).setup().get();
        click(a, R.id.model_more_activity_about_rl_check_update);
        Intent update = nextStarted(a);
        assertEquals(ApkUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("9.9", ((UpdateBean) update.getSerializableExtra("UpdateBean")).getVer());
        assertEquals("当前有新版本:9.9", ((TextView) a.findViewById(R.id.model_more_activity_about_tv_about_result)).getText().toString());

        final File cached = new File(AppPath.MEDIADIR.toString(), "old.jpg");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        click(a, R.id.tv_about_clear);
        clickInLatestDialog("确定");
        await(() -> !cached.exists());
    }
}
