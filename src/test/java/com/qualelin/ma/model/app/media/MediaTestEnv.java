package com.qualelin.ma.model.app.media;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Points the app's paths and contexts at this test's device storage; writes small real media files. */
public final class MediaTestEnv {

    private MediaTestEnv() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MApp.appContext = app;
        MApp.appName = AppNameEnum.SCMAInspect;
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        AppPath.reLoad(storage, AppNameEnum.SCMAInspect);
        UIUtils.initContext(app, AppPath.APPROOT.toString());
        AppConfig.mConfig.clear();
        UserConfig.user = new UserBean(); // a signed-in user (the requests carry the user id)
        UserConfig.online = true;
        new File(AppPath.MEDIADIR.toString()).mkdirs();
        new File(AppPath.CAMERADIR.toString()).mkdirs();
    }

    /** A real JPEG of the given size, filled with one colour. */
    public static File jpeg(File file, int w, int h) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(30, 140, 220));
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** A file of some bytes (content does not matter to the caller). */
    public static File bytes(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * Runs main-looper tasks, moving the looper clock on with real time, until the condition holds (work posted
     * from background threads included).
     */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.call()) return true;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.call();
    }
}
