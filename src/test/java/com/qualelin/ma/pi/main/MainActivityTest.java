package com.qualelin.ma.pi.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.citizen.report.ReportActivity;
import com.qualelin.ma.pi.launch.LoginActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6 main shell (tabs from the arrays, home first, back-key order), A7 home tab, A21 right menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private Stubs stubs;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void tabsFromResourcesWithHomeFirst() throws Exception {
        String[] classes = main.getResources().getStringArray(R.array.tabs_classes);
        assertEquals(HomeFragment.class.getName(), classes[0]);
        assertEquals(classes.length, main.getResources().getStringArray(R.array.tabs_titles).length);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof HomeFragment);
        // A7: the city name from getConfigs
        assertNotNull(await(() -> findText(main.getWindow().getDecorView(), "常州市")));
        click(main, R.id.itav_home_report);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void rightMenuShowsUserScoreAndLogsOut() throws Exception {
        main.mHolderRight.toggleMenu();
        assertEquals(NAME, ((TextView) main.findViewById(R.id.tv_usercenter_username)).getText().toString());
        await(() -> stubs.server.received("action=getUserMark"));
        // back closes the open menu first
        main.onBackPressed();
        assertTrue(!main.mHolderRight.isMenuOpen() || await(() -> !main.mHolderRight.isMenuOpen()));
        main.mHolderRight.toggleMenu();
        click(main, R.id.btn_usercenter_logout);
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void backOnHomeAsksToExit() {
        main.onBackPressed();
        assertNotNull(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.base_is_sure_exit)));
    }
}
