package com.qualelin.ma.model.app.more;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.rec.bean.DeductionItemBean;
import com.qualelin.ma.model.app.rec.rectype.RecCondSelectBean;
import com.qualelin.ma.model.app.rec.rectype.RecTypeBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.launch.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B6: case types, deduction items and establish conditions from the server into UMData.db. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
        // the tables as the app's first screen makes them
        Robolectric.buildActivity(WelcomeActivity.class).get().onCheckAndUpdateDB();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void confirmedSyncFillsTheLocalTables() throws Exception {
        SyncDataActivity a = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
        BaseTestEnv.clickInDialog("确定");
        final TextView state = (TextView) BaseTestEnv.findInActivity(a, a.getString(R.string.model_more_sync_data_subtitle));
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return "同步成功".contentEquals(state.getText());
            }
        });
        String db = AppPath.DB_DATA.toString();
        assertEquals("同步成功", state.getText().toString());
        assertEquals(2, new DBUtil<RecTypeBean>(RecTypeBean.class, db).getCount(null));
        assertEquals(1, new DBUtil<DeductionItemBean>(DeductionItemBean.class, db).getCount(null));
        assertEquals(1, new DBUtil<RecCondSelectBean>(RecCondSelectBean.class, db).getCount(null));
    }

    @Test
    public void serverErrorIsReported() throws Exception {
        env.stubs.backend.action("syncData", req -> com.qualelin.stub.Backend.fail(1, "服务器忙"));
        SyncDataActivity a = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
        final TextView state = (TextView) BaseTestEnv.findInActivity(a, a.getString(R.string.model_more_sync_data_subtitle));
        BaseTestEnv.clickInDialog("确定");
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return "同步失败".contentEquals(state.getText());
            }
        });
        assertEquals("同步失败", state.getText().toString());
        assertEquals(0, new DBUtil<RecTypeBean>(RecTypeBean.class, AppPath.DB_DATA.toString()).getCount(null));
    }
}
