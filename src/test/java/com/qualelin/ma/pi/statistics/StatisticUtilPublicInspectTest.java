package com.qualelin.ma.pi.statistics;

import com.qualelin.ma.model.app.statistic.StatisticReq;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.javatool.common.enums.DateRange;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A11 statistics tab: case types today and active citizens this month, counted by the stand-in from the reports. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUtilPublicInspectTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        StatisticUtilPublicInspect.initStatisticUtil();
        for (String type : new String[]{"市容环境", "市容环境", "园林绿化"}) {
            RecBeanPI rec = new RecBeanPI(true);
            rec.setReportTypeID(1);
            rec.setRecTypeName(type);
            rec.setRecDesc("问题");
            rec.setReporterName(NAME);
            rec.setReporterMobile(MOBILE);
            assertEquals(0, RecReq.getInstance().report(rec).getCode());
        }
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private StatisticCacheBean fetch(StatisticType type, DateRange range) {
        StatisticBean bean = new StatisticBean();
        bean.setType(type.name());
        bean.setDataType(type.getDataType());
        bean.setRange(range);
        bean.setOnStatisticReqEvent(StatisticUtilPublicInspect.getOnStatisticReqEvent());
        return StatisticReq.getStatistic(bean);
    }

    @Test
    public void caseTypesToday() {
        StatisticCacheBean c = fetch(StatisticType.RecType, DateRange.today);
        assertEquals("市容环境", c.getDataList().get(0).get("RECTYPENAME"));
        assertEquals("2", c.getDataList().get(0).get("NUM"));
        assertEquals(2, c.getDataList().size());
    }

    @Test
    public void activeCitizensThisMonthWithMaxNum() {
        StatisticCacheBean c = fetch(StatisticType.PositiveUser, DateRange.thisMonth);
        assertEquals("3", c.getDataList().get(0).get("NUM"));
        assertTrue(stubs.server.received("maxNum=10"));
    }
}
