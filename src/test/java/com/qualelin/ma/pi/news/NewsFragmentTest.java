package com.qualelin.ma.pi.news;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualelin.ma.pi.base.beans.NewsBean;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A9 the news tab: focus news in the slider, the other news as rows; a tapped row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsFragmentTest {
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

    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void sliderRowsAndDetail() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(2); // the 新闻 row
        final View tab = await(() -> main.getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getName()).getView());
        // rows: the news without focus flag, newest first
        final View row = await(() -> findText(tab, "市容环境整治"));
        assertNotNull(findText(tab, "共享单车停放规范"));
        // the slider: the focus news
        assertNotNull(await(() -> findText(tab, "城市管理新举措")));
        ListView lv = list(tab);
        View item = (View) row.getParent();
        while (item.getParent() != lv) item = (View) item.getParent();
        int pos = lv.getPositionForView(item);
        lv.performItemClick(item, pos, lv.getItemIdAtPosition(pos));
        Intent detail = nextStarted(main);
        assertEquals(NewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("市容环境整治", ((NewsBean) detail.getSerializableExtra(NewDetailsActivity.KEY_NEW)).getTitle());
    }
}
