package com.qualelin.ma.model.app.more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.stub.BaseActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** B3: today's login and clock-off records with the late/early verdict. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private void record(int state, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        JsonObject o = new JsonObject();
        o.addProperty("patrolStateID", state);
        o.addProperty("updateTime", c.getTimeInMillis());
        BaseActions.log(env.stubs.backend).add(o);
    }

    @Test
    public void showsTheRecordsAndTheVerdict() throws Exception {
        record(1, 9, 30);
        record(0, 17, 40);
        final LoginLogActivity a = Robolectric.buildActivity(LoginLogActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.model_more_activity_login_log_lv_loglist);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return lv.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
        assertEquals("今日迟到、早退！", ((TextView) lv.findViewById(R.id.model_more_layout_loginlog_heador_tv_note)).getText().toString());
        View newest = lv.getAdapter().getView(1, null, lv);
        assertEquals("打卡下班", ((TextView) newest.findViewById(R.id.model_more_item_loginlog_list_tv_state)).getText().toString());
    }

    @Test
    public void noRecordsShowsTheEmptyView() throws Exception {
        final LoginLogActivity a = Robolectric.buildActivity(LoginLogActivity.class).setup().get();
        final TextView note = (TextView) a.findViewById(R.id.model_more_layout_loginlog_heador_tv_note);
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return note.getText().length() > 0;
            }
        });
        assertEquals("今日打卡异常！", note.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.model_more_activity_login_log_tv_empty).getVisibility());
    }
}
