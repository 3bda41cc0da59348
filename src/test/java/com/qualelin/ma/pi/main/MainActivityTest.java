package com.qualelin.ma.pi.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.reclist.ReclistActivity;
import com.qualelin.ma.pi.citizen.report.ReportActivity;
import com.qualelin.ma.pi.config.AppConfigC;
import com.qualelin.ma.pi.config.AppConfigK;
import com.qualelin.ma.pi.launch.LoginActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics for the date band
    public void tabsFromResourcesWithHomeFirst() throws Exception {
        String[] classes = main.getResources().getStringArray(R.array.tabs_classes);
        assertEquals(HomeFragment.class.getName(), classes[0]);
        assertEquals(classes.length, main.getResources().getStringArray(R.array.tabs_titles).length);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof HomeFragment);
        // A7: the city name from getConfigs
        assertNotNull(await(() -> findText(main.getWindow().getDecorView(), "常州市")));
        // the band holds the date and, below it, the weekday whole
        final TextView date = (TextView) main.findViewById(R.id.tv_home_weather_info);
        await(() -> date.getLineCount() == 2 && date.getText().toString().contains("星期"));
        View band = main.findViewById(R.id.ll_home_weather);
        assertTrue(date.getBottom() <= band.getHeight() - band.getPaddingBottom());
        // one title row: the screen's own, no action bar above it
        assertNull(main.getSupportActionBar());
        for (String entry : new String[]{"事件上报", "我要投诉", "在线咨询", "我要反映"})
            assertNotNull(entry, findText(main.getWindow().getDecorView(), entry));
        click(main, R.id.itav_home_report);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void firstNoticeLoadsOnTheFirstResumeWithWeatherOff() throws Exception {
        AppConfig.mConfig.puts("true", AppConfigC.FuncSwitch.toString(), AppConfigK.HOME_SHOW_FIRST_NOTICE.toString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView notice = (TextView) main.findViewById(R.id.tv_home_notice);
        await(() -> "本周六凌晨系统升级。".equals(notice.getText().toString()));
    }

    @Test
    public void rightMenuShowsUserScoreAndLogsOut() throws Exception {
        main.mHolderRight.toggleMenu();
        assertEquals(NAME, ((TextView) main.findViewById(R.id.tv_usercenter_username)).getText().toString());
        await(() -> stubs.server.received("action=getUserMark"));
        for (String row : new String[]{"草稿箱", "我的积分", "个人中心", "关于"})
            assertNotNull(row, findText(main.getWindow().getDecorView(), row));
        click(main, R.id.ll_usercenter_preverify);
        Intent toCheck = nextStarted(main);
        assertEquals(ReclistActivity.class.getName(), toCheck.getComponent().getClassName());
        assertEquals(RecBeanPI.ReportState.RecState.UnCheck, toCheck.getSerializableExtra("select_type"));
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
        View exit = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(exit, main.getString(R.string.base_is_sure_exit)));
        assertNotNull("the user may stay", findText(exit, "暂不"));
    }
}
