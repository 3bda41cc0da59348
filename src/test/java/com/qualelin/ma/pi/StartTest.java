package com.qualelin.ma.pi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.qualelin.ma.pi.launch.AuthorActivity;
import com.qualelin.ma.pi.launch.LoginActivity;
import com.qualelin.ma.pi.launch.WelcomeActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher intent of the manifest, MyApp, permissions granted, Welcome's init, then the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void deniedPermissionShowsSettingsDialog() throws Exception {
        AuthorActivity a = startAndDenyAll();
        assertNotNull(PiSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                a.getString(R.string.rationale_ask_again)));
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(WelcomeActivity.class.getName()));
    }

    /** The first screen, with every permission that it asks for denied. */
    private static AuthorActivity startAndDenyAll() {
        AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        int[] denied = new int[PiSteps.PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(Start.permissionRequestCode(a), PiSteps.PERMISSIONS, denied);
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void grantedInSettingsGoesOnToWelcome() throws Exception {
        AuthorActivity a = startAndDenyAll();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the user allows all in the system settings, then comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PiSteps.PERMISSIONS);
        shadowOf(a).receiveResult(
                shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(new ComponentName(a, WelcomeActivity.class),
                shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void launcherReachesLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        List<Activity> screens = Start.launch(null);
        assertEquals(3, screens.size());
        assertTrue(screens.get(0) instanceof AuthorActivity);
        assertTrue(screens.get(1) instanceof WelcomeActivity);
        Activity login = screens.get(2);
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.btn_login));
        assertNotNull(login.findViewById(R.id.et_username));
    }
}
