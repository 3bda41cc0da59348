package com.qualelin.ma.pi.notice;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static com.qualelin.ma.pi.citizen.CitizenFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A10 the notices tab: newest first, each with its source and its HTML body rendered. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NoticeFragmentTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void noticesWithHtmlBodies() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(3); // the 公告 row
        final View tab = await(() -> main.getSupportFragmentManager().findFragmentByTag(NoticeFragment.class.getName()).getView());
        List<String> titles = await(() -> {
            List<String> t = texts(tab, R.id.tv_title, new ArrayList<String>());
            return t.isEmpty() ? null : t;
        });
        assertEquals("系统升级通知", titles.get(0));
        assertEquals("积分兑换说明", titles.get(1));
        assertEquals("市民通", texts(tab, R.id.tv_department, new ArrayList<String>()).get(0));
        View row = findText(tab, "系统升级通知");
        while (row.findViewById(R.id.tv_content) == null) row = (View) row.getParent();
        TextView body = (TextView) row.findViewById(R.id.tv_content);
        assertEquals("本周六凌晨系统升级。", body.getText().toString().trim());
        Spanned html = (Spanned) body.getText();
        assertTrue(html.getSpans(0, html.length(), StyleSpan.class).length > 0); // the <b> of the body
    }
}
