package com.qualelin.ma.model.app.rec.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Job C9: case information and its process history from the backend (getRecDetail). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecDetailActivityTest {

    private Stubs stubs;
    private RecDetailActivity<RecBean> activity;
    private ActivityController<RecDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        stubs = Stubs.start();
        BaseConfig.server = stubs.server.base();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @SuppressWarnings("unchecked")
    private void open(int recID) {
        RecBean rec = new RecBean();
        rec.setID(recID);
        rec.setTaskNum("T-" + recID);
        rec.setRecDesc("路面坑洼");
        rec.setMainTypeName("道路");
        rec.setSubTypeName("坑洼");
        rec.setAddress("人民路 1 号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecDetailActivity.class)
                .putExtra(RecDetailActivity.KEY_REC, rec);
        controller = Robolectric.buildActivity(RecDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCaseAndItsProcessNewestFirst() throws Exception {
        open(5);
        assertEquals("T-5", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals("路面坑洼", text(activity.getWindow().getDecorView(), R.id.model_rec_detail_rec_info_tvDesc));
        assertEquals("坑洼", text(activity.getWindow().getDecorView(), R.id.model_rec_detail_rec_info_tvSubtype));

        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.model_rec_detail_rec_process_lvProcess) != null;
            }
        }, 5000));
        assertTrue(stubs.server.received("getRecDetail"));
        ListView process = (ListView) activity.findViewById(R.id.model_rec_detail_rec_process_lvProcess);
        assertEquals(3, process.getAdapter().getCount());
        View newest = process.getAdapter().getView(0, null, process);
        assertEquals("处理", text(newest, R.id.tv_type));
        assertEquals("街道办", text(newest, R.id.tv_name));
        assertEquals("上报", ((ProcessListAdapter) process.getAdapter()).getItem(2).getActDefName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void rotatedScreenShowsTheCaseAndLoadsItsProcessAgain() throws Exception {
        open(5);
        activity = controller.recreate().get();
        assertEquals("路面坑洼", text(activity.getWindow().getDecorView(), R.id.model_rec_detail_rec_info_tvDesc));
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.model_rec_detail_rec_process_lvProcess) != null;
            }
        }, 5000));
    }

    @Test
    public void unknownCaseLoadsNoProcess() throws Exception {
        open(0);
        MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stubs.server.received("getRecDetail");
            }
        }, 3000);
        MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 300);
        assertEquals(null, activity.recDetaill);
        assertEquals(null, activity.findViewById(R.id.model_rec_detail_rec_process_lvProcess));
    }
}
