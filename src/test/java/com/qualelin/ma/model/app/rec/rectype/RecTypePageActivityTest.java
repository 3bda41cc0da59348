package com.qualelin.ma.model.app.rec.rectype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.qualelin.ma.model.app.ldview.hierarchy.DHierarchyView;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.ldview.THierarchyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job C8: choose a case type, page → group → leaf; the result is the one path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecTypePageActivityTest {

    private RecTypePageActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        RecTypeTestData.seed();
    }

    private void open(Intent extras) {
        THierarchyView.FragmentFactory.mFragmentCache.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecTypePageActivity.class).putExtras(extras);
        activity = Robolectric.buildActivity(RecTypePageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The page whose first group is the given one: its groups on the left, that group's leaves on the right. */
    private DHierarchyView page(String firstGroup) {
        for (DHierarchyView p : RecTypeTestData.find(activity.getWindow().getDecorView(), DHierarchyView.class)) {
            if (firstGroup.equals(p.getIndexTitle(0))) return p;
        }
        throw new AssertionError("no page starting with " + firstGroup);
    }

    private void tapLeaf(DHierarchyView page, int position) {
        ListView leaves = page.mLvContent;
        View row = leaves.getAdapter().getView(position, null, leaves);
        leaves.performItemClick(row, position, position);
    }

    @Test
    public void listsPagesWithoutEnforcementTypesAndReturnsTheChosenPath() {
        open(new Intent());
        assertEquals(2, activity.pagerData.size()); // 城市管理, 市容 (执法类 only when enforcing)

        DHierarchyView page = page("道路");
        tapLeaf(page, 1); // 积水
        shadowOf(activity).clickMenuItem(R.id.base_menu_action_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RecTypeBean top = (RecTypeBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(RecTypePageActivity.KEY_SELECTED_RECTYPE);
        assertEquals("城市管理", top.getRecTypeName());
        assertEquals(1, top.children.size());
        assertEquals("道路", top.children.get(0).getRecTypeName());
        assertEquals(1, top.children.get(0).children.size());
        assertEquals(112, top.children.get(0).children.get(0).getRecTypeID());
    }

    @Test
    public void enforcementModeShowsOnlyEnforcementTypes() {
        open(new Intent().putExtra(RecTypePageActivity.KEY_IS_ENFORCE, true));
        assertEquals(1, activity.pagerData.size());
        assertEquals("执法类", activity.pagerData.get(0).keySet().iterator().next());
    }

    @Test
    public void tappingTheChosenLeafAgainClearsTheChoice() {
        open(new Intent());
        DHierarchyView page = page("道路");
        tapLeaf(page, 0);
        tapLeaf(page, 0);
        shadowOf(activity).clickMenuItem(R.id.base_menu_action_ok);
        assertEquals("没选", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void initialTypeIsPreselected() {
        open(new Intent().putExtra(RecTypePageActivity.KEY_INIT_REC, 311));
        assertEquals(1, activity.selectedPage);
        assertEquals(0, activity.selectedGroup);
        assertEquals(0, activity.selectedChild);
    }
}
