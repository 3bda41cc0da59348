package com.qualelin.ma.pi.statistics;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.RecReq;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A11 the statistics tab: today's case types, then this month's active citizens, as a table. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticsTabTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        com.qualelin.ma.model.app.statistic.StatisticCache.clear(); // earlier tests' figures stay cached 30 min
        for (String type : new String[]{"市容环境", "园林绿化", "市容环境"}) {
            RecBeanPI rec = new RecBeanPI(true);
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

    /** The number shown in the table row whose name cell reads name. */
    private static String numberOf(View root, String name) {
        View cell = findText(root, name);
        if (cell == null) return null;
        android.view.ViewGroup row = (android.view.ViewGroup) cell.getParent();
        for (int i = row.indexOfChild(cell) + 1; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof TextView) return ((TextView) row.getChildAt(i)).getText().toString();
        return null;
    }

    @Test
    public void caseTypesTodayThenActiveCitizens() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(4); // the 统计 row
        StatisticsFragmentPublicInspect f = await(() -> {
            for (Fragment t : main.getSupportFragmentManager().getFragments())
                for (Fragment x : t.getChildFragmentManager().getFragments())
                    if (x instanceof StatisticsFragmentPublicInspect && x.getView() != null) return (StatisticsFragmentPublicInspect) x;
            return null;
        });
        click(main, R.id.model_statistic_sbSwitch); // table instead of chart
        final View root = f.getView();
        assertEquals("2", await(() -> numberOf(root, "市容环境")));
        assertEquals("1", numberOf(root, "园林绿化"));
        // the selector row stays for the user: type, date, chart/table
        assertTrue(main.findViewById(R.id.model_statistic_sbSwitch).isShown());
        click(main, R.id.model_statistic_tavType);
        ListView types = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 1, 1); // the 热心市民 entry of the type list
        assertEquals("3", await(() -> numberOf(root, NAME)));
    }
}
