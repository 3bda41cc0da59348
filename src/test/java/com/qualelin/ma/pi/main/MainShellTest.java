package com.qualelin.ma.pi.main;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.model.app.base.update.UpdateService;
import com.qualelin.ma.pi.media.MediaUploadServiceRec;
import com.qualelin.ma.pi.news.NewsFragment;
import com.qualelin.ma.pi.util.UpdateTimeOffsetServer;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6 the left menu switches tabs and back returns to home; A24 the background work started by the shell. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainShellTest {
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

    private Fragment shown(Class<?> c) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(c.getName());
        return f != null && f.isAdded() && !f.isHidden() ? f : null;
    }

    @Test
    public void leftMenuOpensNewsAndBackReturnsHome() throws Exception {
        main.mHolderLeft.toggleMenu(false);
        await(() -> main.mHolderLeft.isMenuOpen());
        assertNotNull(findText(main.mHolderLeft.getView(), "新闻"));
        main.mHolderLeft.openTab(2); // the user taps the news row
        assertNotNull(await(() -> shown(NewsFragment.class)));
        assertTrue(shown(HomeFragment.class) == null);
        await(() -> !main.mHolderLeft.isMenuOpen());
        // back on another tab goes home first, no exit dialog
        main.onBackPressed();
        assertNotNull(await(() -> shown(HomeFragment.class)));
        assertEquals(0, main.curTabID);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void networkUpSchedulesTheServicesAndStatisticsRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> alarms().containsKey(IntervalService.class.getName()));
        Map<String, Long> every = alarms();
        assertEquals(every.toString(), 60000L, (long) every.get(IntervalService.class.getName()));
        assertEquals(every.toString(), 300000L, (long) every.get(MediaUploadServiceRec.class.getName()));
        assertEquals(every.toString(), 1800000L, (long) every.get(UpdateTimeOffsetServer.class.getName()));
        // the statistics refresh: a broadcast every Statistic/Interval (60 s by default), received by the shell
        String refresh = MainActivity.class.getName() + "$StatisticRefreshBroadCastReceiver";
        assertEquals(every.toString(), 60000L, (long) every.get(refresh));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(refresh)).size());
    }

    /** The repeating alarms: target service class or broadcast action, and its interval. */
    private static Map<String, Long> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        Map<String, Long> m = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            m.put(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction(), a.interval);
        }
        return m;
    }
}
