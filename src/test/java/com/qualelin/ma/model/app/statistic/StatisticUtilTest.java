package com.qualelin.ma.model.app.statistic;

import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.javatool.common.enums.DateRange;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StatisticUtilTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        MApp.appName = AppNameEnum.SCMAPublicInspect;
        BaseConfig.server = stubs.server.base();
        UserConfig.user = new UserBean();
        UserConfig.online = true;
        StatisticUtil.release();
        StatisticUtil.Action_GetStatistic = "piGetStatistic";
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private static StatisticBean bean(String type) {
        StatisticBean b = new StatisticBean();
        b.setType(type);
        b.setDataType("ChartTable");
        b.setRange(DateRange.thisMonth);
        return b;
    }

    @Test
    public void refusedRequestCachesNothing() {
        assertNull(StatisticUtil.fetchStatistic(bean("NoSuchType")));
        assertNull(StatisticCache.getCache("NoSuchType", DateRange.thisMonth));
    }

    @Test
    public void answeredRequestIsCachedWithItsTable() {
        StatisticCacheBean got = StatisticUtil.fetchStatistic(bean("RecType"));
        assertEquals("问题类型", got.getKeyNameMap().get(got.getColList().get(0)));
        assertEquals(got, StatisticCache.getCache("RecType", DateRange.thisMonth));
    }
}
