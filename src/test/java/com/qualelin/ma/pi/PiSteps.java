package com.qualelin.ma.pi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.camera.CameraApp;
import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.launch.WelcomeActivity;
import com.qualelin.ma.pi.usercenter.UserReq;
import com.qualelin.stub.AppActions;
import com.qualelin.stub.Stubs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: the stand-in, the app's start-up work, a registered and logged-in user. */
public final class PiSteps {
    /** What AuthorActivity asks for. */
    public static final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE"};

    public static final String MOBILE = "13900001111", PWD = "secret1", NAME = "张三";

    private PiSteps() {
    }

    /** Starts the stand-in; all HttpURLConnection traffic goes to it through http.proxyHost. */
    public static Stubs standIn() throws Exception {
        Stubs s = Stubs.start();
        s.server.useAsProxy();
        return s;
    }

    public static AppActions.State backend(Stubs s) {
        return AppActions.state(s.backend);
    }

    private static java.io.File sdcard;

    /**
     * The device: a mounted SD card that the app picks for its storage. One folder per JVM (the app keeps
     * static handles on its storage paths), emptied for every test.
     */
    public static void device() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (sdcard == null) sdcard = java.nio.file.Files.createTempDirectory("sdcard").toFile();
        com.qualelin.ma.model.app.tool.sqllite.AppDB.closeAll();
        java.io.File[] old = sdcard.listFiles();
        if (old != null) for (java.io.File f : old) deleteAll(f);
        android.os.storage.StorageManager sm = (android.os.storage.StorageManager) app.getSystemService(android.content.Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sdcard", sdcard, "SD",
                android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).build());
        org.robolectric.shadows.ShadowStatFs.registerStats(sdcard, 100000, 80000, 80000);
        AppConfig.mConfig.clear(); // a new device: nothing configured yet
        FakeMediaStore.install();
        CameraApp.install();
    }

    private static void deleteAll(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) for (java.io.File c : children) deleteAll(c);
        f.delete();
    }

    /**
     * What WelcomeActivity does before the login screen: storage, configs, the app's tables, the server address,
     * then its settings (the device's camera app for photos).
     */
    public static void initApp() throws Exception {
        device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        await(() -> !AppConfig.mConfig.getBoolean(true, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_ISLDCAMERA.toString()));
        MyUserConfig.isAnonymousLogin = false;
        MyUserConfig.user = new UserBean(); // what the login screen holds before anyone logs in
    }

    /** A user registered at the stand-in (password stored as the MD5 the app sends). */
    public static JsonObject registered(Stubs s, String mobile, String name, String pwd) {
        AppActions.State st = backend(s);
        JsonObject u = new JsonObject();
        u.addProperty("userID", 7 + st.users.size());
        u.addProperty("userName", name);
        u.addProperty("mobile", mobile);
        u.addProperty("userPwd", MD5.encrypt(pwd));
        u.addProperty("email", "");
        u.addProperty("gender", 1);
        u.addProperty("headImgPath", "");
        u.addProperty("mark", 30);
        st.users.put(mobile, u);
        return u;
    }

    /** Logs in through UserReq as LoginActivity does on success. */
    public static UserBean loggedIn(Stubs s) {
        registered(s, MOBILE, NAME, PWD);
        Response r = UserReq.login(MOBILE, MD5.encrypt(PWD));
        assertEquals(r.getData(), 0, r.getCode());
        UserBean user = CommonUtil.getGson().fromJson(r.getData(), UserBean.class);
        user.setPwd(MD5.encrypt(PWD));
        MyUserConfig.user = user;
        MyUserConfig.online = true;
        return user;
    }

    /** Runs the main looper until the condition holds (the app's worker threads run meanwhile). */
    public static <T> T await(Callable<T> c) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T v = c.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static Intent nextStarted(final Activity a) throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(a).getNextStartedActivity();
            }
        });
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing exactly this text in the latest dialog (e.g. a SweetAlertDialog's button). */
    public static void clickInLatestDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", d != null && d.isShowing());
        View v = findText(d.getWindow().getDecorView(), text);
        assertTrue("button " + text, v != null && v.performClick());
    }

    public static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) v = a.getWindow().getDecorView().findViewById(id);
        assertTrue("clickable " + id, v.performClick());
    }
}
