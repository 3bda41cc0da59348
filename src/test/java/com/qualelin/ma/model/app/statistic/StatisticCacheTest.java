package com.qualelin.ma.model.app.statistic;

import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StatisticCacheTest {

    @Before
    public void setUp() {
        StatisticCache.clear();
        StatisticCache.cacheLiveTime = 600000;
    }

    private static StatisticCacheBean cached(DateRange range, long age) {
        StatisticCacheBean b = new StatisticCacheBean();
        b.setType("RecType");
        b.setRange(range);
        b.setCacheTime(new Date().getTime() - age);
        StatisticCache.putCache(b);
        return b;
    }

    @Test
    public void entryLivesUntilItsTimeToLive() {
        StatisticCacheBean fresh = cached(DateRange.today, 599000);
        assertSame(fresh, StatisticCache.getCache("RecType", DateRange.today));
        assertNull(StatisticCache.getCache("RecType", DateRange.thisWeek));
        cached(DateRange.thisMonth, 600000);
        assertNull(StatisticCache.getCache("RecType", DateRange.thisMonth));
    }
}
