package com.qualelin.ma.pi.citizen;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.RecBeanPI.ReportState.RecState;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A8 public cases (paged, filtered, sorted), A16 my cases by state with the local cache and counts. */
@RunWith(RobolectricTestRunner.class)
public class RecReqTest {
    private Stubs stubs;
    private RecReq req;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        req = RecReq.getInstance();
        loggedIn(stubs);
        report(1, "路灯不亮", "王五");
        report(3, "噪音扰民", "赵六");
        report(1, "井盖缺失", "钱七");
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private int report(int type, String desc, String name) {
        RecBeanPI rec = new RecBeanPI(true);
        rec.setReportTypeID(type);
        rec.setRecDesc(desc);
        rec.setReporterName(name);
        rec.setReporterMobile(MOBILE);
        rec.setAddress("延陵西路1号");
        Response r = req.report(rec);
        assertEquals(r.getData(), 0, r.getCode());
        return com.google.gson.JsonParser.parseString(r.getData()).getAsJsonObject().get("recID").getAsInt();
    }

    @Test
    public void publicListIsPagedAndSorted() {
        PageData<RecBeanPI> page1 = req.getDataFromServer(null, 1, 2, null, 0, 0, null, "ReportTime desc", false);
        assertEquals(2, page1.getList().size());
        assertEquals(3, page1.getTotalCount().intValue());
        assertEquals("井盖缺失", page1.getList().get(0).getRecDesc());
        PageData<RecBeanPI> page2 = req.getDataFromServer(null, 2, 2, null, 0, 0, null, "ReportTime desc", false);
        assertEquals("路灯不亮", page2.getList().get(0).getRecDesc());
        assertTrue(stubs.server.received("orderBy=ReportTime%20desc") || stubs.server.received("orderBy=ReportTime+desc"));
    }

    @Test
    public void myCasesAreCachedAndCountedByState() {
        backend(stubs).cases.get(0).addProperty("recStateID", 9);
        PageData<RecBeanPI> processed = req.getRecPageData(MOBILE, 1, 10, null, 0,
                RecBeanPI.ReportState.ReportState_Processed.getId(), null, null, true, false);
        assertEquals(1, processed.getList().size());
        assertEquals("路灯不亮", processed.getList().get(0).getRecDesc());
        // the merged rows are in the Rec table and the public cache reads them (publicFlag)
        assertEquals(1, new DBUtil<RecBeanPI>(RecBeanPI.class, AppPath.DB_DATA.toString()).getBeanList(null, null).size());
        assertEquals(1, req.getDataFromLocal(null, 1, 10, null, 0, 0, null, null, true).getList().size());
        req.resetRecCount();
        assertEquals(1, RecState.Processed.getCount());
        assertEquals(2, RecState.Reported.getCount());
        assertNotEquals(0, RecState.Reported.getCount() + RecState.Processed.getCount());
    }
}
