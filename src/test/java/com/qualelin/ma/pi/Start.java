package com.qualelin.ma.pi;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the launcher activity that the manifest names (resolved through the
 * PackageManager like a home screen does), MyApp as the application, the stand-in server reached through
 * http.proxyHost. Each screen passed (AuthorActivity, WelcomeActivity, LoginActivity) is drawn into
 * target/screens/&lt;Activity&gt;.png. Run: {@code mvn test -Dtest=Start} or this class's main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private Stubs stubs;

    @Before
    public void startStandIn() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void stopStandIn() {
        stubs.stop();
    }

    @Test
    public void start() throws Exception {
        List<Activity> screens = launch(new File("target/screens"));
        System.out.println("screens passed: " + screens + " -> target/screens/");
    }

    /** Launches the app from its launcher intent and follows it to the login screen; returns the screens passed. */
    public static List<Activity> launch(File shots) throws Exception {
        PiSteps.device();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        assertEquals("one launcher activity in the manifest", 1, found.size());
        main.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<Activity> passed = new ArrayList<>();
        Activity author = start(main, passed, shots);
        // the permission prompt: the user allows all
        shadowOf(app).grantPermissions(PiSteps.PERMISSIONS);
        int[] granted = new int[PiSteps.PERMISSIONS.length];
        author.onRequestPermissionsResult(Start.permissionRequestCode(author), PiSteps.PERMISSIONS, granted);
        Intent next = waitForNext(author);
        Activity welcome = start(next, passed, shots);
        Intent login = waitForNext(welcome);
        start(login, passed, shots);
        return passed;
    }

    /** The request code AuthorActivity asked the permissions with (as the system hands it back). */
    static int permissionRequestCode(Activity a) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        return r == null ? 0 : r.requestCode;
    }

    static Activity start(Intent intent, List<Activity> passed, File shots) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true);
        Activity a = ctl.get();
        ShadowLooper.idleMainLooper();
        passed.add(a);
        if (shots != null) screenshot(a, new File(shots, c.getSimpleName() + ".png"));
        return a;
    }

    /** Runs the main looper (and the app's worker threads) until the activity starts the next one. */
    static Intent waitForNext(Activity a) throws Exception {
        for (int i = 0; i < 600; i++) {
            Intent next = shadowOf(a).getNextStartedActivity();
            // the system's permission dialog is not one of the app's screens
            if (next != null && next.getComponent() != null && a.getPackageName().equals(next.getComponent().getPackageName())) return next;
            if (next != null) continue;
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError(a.getClass().getSimpleName() + " started no next screen");
    }

    static void screenshot(Activity a, File f) throws Exception {
        View decor = a.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Start.class);
        if (!r.wasSuccessful()) r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
