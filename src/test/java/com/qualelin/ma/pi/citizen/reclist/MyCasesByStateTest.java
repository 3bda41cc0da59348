package com.qualelin.ma.pi.citizen.reclist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.ma.pi.main.HomeFragment;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A16 my cases: the right menu counts them by state, a count opens the cases of that state only. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyCasesByStateTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        for (String desc : new String[]{"路灯不亮", "噪音扰民", "井盖缺失"}) {
            RecBeanPI rec = new RecBeanPI(true);
            rec.setReportTypeID(1);
            rec.setRecDesc(desc);
            rec.setReporterMobile(MOBILE);
            assertEquals(0, RecReq.getInstance().report(rec).getCode());
        }
        backend(stubs).cases.get(0).addProperty("recStateID", 9); // 路灯不亮 processed
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void countsAndTheProcessedCases() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView()
                .findViewById(R.id.tv_actionbar_right).performClick(); // opens the right menu
        final TextView processed = (TextView) main.findViewById(R.id.tv_usercenter_processed);
        await(() -> "1".equals(processed.getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_usercenter_reported)).getText().toString());
        click(main, R.id.ll_usercenter_processed);
        Intent next = nextStarted(main);
        assertEquals(ReclistActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ReclistActivity> ctl = Robolectric.buildActivity(ReclistActivity.class, next).setup();
        final ReclistActivity list = ctl.get();
        final View root = list.getWindow().getDecorView();
        assertNotNull(await(() -> findText(root, "路灯不亮")));
        assertNull(findText(root, "噪音扰民"));
        assertNotNull(findText(root, "已处理"));
        ctl.pause().stop().destroy(); // its list listens to upload broadcasts through a process-wide manager
    }
}
