package com.qualelin.ma.model.app.statistic;

import android.app.Application;
import android.view.View;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.table.HeadItemCell;
import com.qualelin.ma.model.app.ldview.table.ItemCell;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.statistics.StatisticUtilPublicInspect;
import com.qualelin.ma.pi.statistics.StatisticsFragmentPublicInspect;
import com.qualelin.stub.AppActions;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C10: the statistics chart and table, fed by piGetStatistic of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticsFragmentTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        Application app = RuntimeEnvironment.getApplication();
        MApp.appContext = app;
        MApp.appName = AppNameEnum.SCMAPublicInspect;
        MApp.screenWidth = 720;
        AppPath.reLoad(new File(app.getFilesDir(), "sd").getPath() + "/", MApp.appName);
        new File(AppPath.APPROOT.toString()).mkdirs();
        UIUtils.initContext(app, AppPath.APPROOT.toString());
        BaseConfig.server = stubs.server.base();
        UserBean user = new UserBean();
        user.setID(7);
        UserConfig.user = user;
        UserConfig.online = true;
        StatisticUtil.release();
        StatisticUtilPublicInspect.initStatisticUtil();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AppActions.State st = AppActions.state(stubs.backend);
        st.cases.clear();
        for (String type : new String[]{"道路破损", "绿化", "道路破损"}) {
            JsonObject c = new JsonObject();
            c.addProperty("recTypeName", type);
            c.addProperty("reporterName", "张三");
            c.addProperty("reportTime", now);
            c.addProperty("recStateID", 1);
            st.cases.add(c);
        }
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private StatisticsFragmentPublicInspect open() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final StatisticsFragmentPublicInspect f = new StatisticsFragmentPublicInspect();
        f.setParent(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor("statistics table", () -> f.lists != null && f.lists.size() > 1);
        return f;
    }

    @Test
    public void showsChartAndTableOfTheFirstStatistic() throws Exception {
        StatisticsFragmentPublicInspect f = open();

        // table: header, then one row per case type, largest first
        HeadItemCell head = (HeadItemCell) f.lists.get(0).get("0");
        assertEquals("问题类型", head.cellValue);
        assertEquals("数量", ((HeadItemCell) f.lists.get(0).get("1")).cellValue);
        assertEquals(2, f.mLvTable.getAdapter().getCount());
        ItemCell first = (ItemCell) f.lists.get(1).get("0");
        assertEquals("道路破损", first.cellValue);
        assertEquals("2", ((ItemCell) f.lists.get(1).get("1")).cellValue);
        assertEquals(0, first.rowNum);
        assertEquals(1, ((ItemCell) f.lists.get(2).get("0")).rowNum);

        // chart: the page with its scripts; once loaded, the data arrived meanwhile is drawn
        ShadowWebView web = shadowOf(f.chart);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("function showChart("));
        web.getWebViewClient().onPageStarted(f.chart, f.chart.getUrl(), null);
        web.getWebViewClient().onPageFinished(f.chart, f.chart.getUrl());
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"name\":\"道路破损\"") && js.contains("\"value\":\"2\""));
        assertTrue(js, js.contains("\"title\":\"问题类型\""));

        // the switch shows the table instead of the chart
        assertEquals(View.GONE, f.mHsvTable.getVisibility());
        f.titleHolder.getView().findViewById(R.id.model_statistic_sbSwitch).performClick();
        assertEquals(View.VISIBLE, f.mHsvTable.getVisibility());
        assertEquals(View.GONE, f.chart.getVisibility());
    }

    @Test
    public void tableRowWithoutNameKeepsNoCellsAndWideFirstHeader() throws Exception {
        StatisticsFragmentPublicInspect f = open();
        StatisticCacheBean data = new StatisticCacheBean();
        HashMap<String, String> names = new HashMap<>();
        names.put("K", "类");
        names.put("N", "数");
        data.setKeyNameMap(names);
        data.setColList(Arrays.asList("K", "N"));
        data.setDataList(Arrays.asList(row("很长的类型名称", "3"), row("", "9"), row("短", "1")));
        f.initTableData(data);

        assertEquals(4, f.lists.size());
        assertEquals(3, f.lists.get(1).size());   // two cells and the row type
        assertEquals(1, f.lists.get(2).size());   // no name: the row type only
        assertEquals(2, ((ItemCell) f.lists.get(3).get("0")).rowNum);
        HeadItemCell nameHead = (HeadItemCell) f.lists.get(0).get("0");
        HeadItemCell numHead = (HeadItemCell) f.lists.get(0).get("1");
        assertEquals("类", nameHead.cellValue);
        // measured as wide as the longest name, though it shows one character
        assertTrue(nameHead.getWidth() > 5 * numHead.getWidth());
    }

    private static HashMap<String, String> row(String k, String n) {
        HashMap<String, String> m = new HashMap<>();
        m.put("K", k);
        m.put("N", n);
        return m;
    }
}
