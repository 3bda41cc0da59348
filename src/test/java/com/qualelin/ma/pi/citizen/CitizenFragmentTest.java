package com.qualelin.ma.pi.citizen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.model.app.rec.dialog.FilterChoiceDFragment;
import com.qualelin.ma.model.app.rec.dialog.SortChoiceDFragment;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8 the public cases tab: the reported cases of all citizens, newest first; another sort reloads them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CitizenFragmentTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        for (String desc : new String[]{"路灯不亮", "井盖缺失"}) {
            RecBeanPI rec = new RecBeanPI(true);
            rec.setReportTypeID(1);
            rec.setRecDesc(desc);
            rec.setReporterMobile(MOBILE);
            assertEquals(0, RecReq.getInstance().report(rec).getCode());
        }
        backend(stubs).cases.get(0).addProperty("reportTime", "2017-11-01 09:00:00"); // the first is the older
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    public static List<String> texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    @Test
    public void publicCasesNewestFirstAndResorted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(1); // the 市民 row
        final View root = main.getWindow().getDecorView();
        assertEquals(Arrays.asList("井盖缺失", "路灯不亮"),
                await(() -> texts(root, R.id.tv_desc, new ArrayList<String>()).size() == 2 ? texts(root, R.id.tv_desc, new ArrayList<String>()) : null));
        CitizenFragment tab = (CitizenFragment) main.getSupportFragmentManager().findFragmentByTag(CitizenFragment.class.getName());
        // what the sort dialog hands back when the user picks "上报时间" ascending
        tab.contentFrag.onSorterPick(tab.contentFrag.getSorterData().get(1));
        await(() -> texts(root, R.id.tv_desc, new ArrayList<String>()).equals(Arrays.asList("路灯不亮", "井盖缺失")));
    }

    @Test
    public void checkedCaseShowsChecked() throws Exception {
        backend(stubs).cases.get(1).addProperty("recStateID", 5); // 井盖缺失 was checked
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(1); // the 市民 row
        final View root = main.getWindow().getDecorView();
        assertEquals("已核查", await(() -> texts(root, R.id.tv_desc, new ArrayList<String>()).size() == 2
                ? texts(root, R.id.tv_state, new ArrayList<String>()).get(0) : null));
    }

    @Test
    public void sortAndFilterDialogsShownWhileTheScreenTurnsAreClosed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.mHolderLeft.toggleMenu(false);
        main.mHolderLeft.openTab(1); // the 市民 row
        final View root = main.getWindow().getDecorView();
        await(() -> texts(root, R.id.tv_desc, new ArrayList<String>()).size() == 2 ? root : null);
        for (int row : new int[]{R.id.tv_cityzen_pop_sort, R.id.tv_cityzen_pop_filte}) {
            root.findViewById(R.id.iv_reclist_operate).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
            shadowOf(main.getMainLooper()).idle();
        }
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SortChoiceDFragment || f instanceof FilterChoiceDFragment).count());
        main = controller.recreate().get();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof SortChoiceDFragment || f instanceof FilterChoiceDFragment));
    }
}
