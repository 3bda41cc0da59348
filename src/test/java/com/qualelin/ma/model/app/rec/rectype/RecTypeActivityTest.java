package com.qualelin.ma.model.app.rec.rectype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.ldview.CDHierarchyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Job C8: multi-select the subtypes shown on the map (groups with a "select all" row). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecTypeActivityTest {

    private RecTypeActivity activity;
    private CDHierarchyView view;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        RecTypeTestData.seed();
        HashMap<String, Boolean> subtypes = new HashMap<String, Boolean>();
        subtypes.put("U111", false);
        subtypes.put("U112", false);
        subtypes.put("U121", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecTypeActivity.class).putExtra("subtypes", subtypes);
        activity = Robolectric.buildActivity(RecTypeActivity.class, intent).setup().get();
        view = activity.getContent();
    }

    private View row(int position) {
        ListView list = view.mLvContent;
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(int position) {
        view.mLvContent.performItemClick(row(position), position, position);
    }

    @Test
    public void showsGroupsWithTheGivenSelection() {
        assertEquals("道路", view.getIndexTitle(0));
        assertEquals("绿化", view.getIndexTitle(1));
        assertEquals("全选 + 2 leaves", 3, view.mLvContent.getAdapter().getCount());
        assertFalse(view.isItemSelected(0, 1));
        assertTrue(view.isItemSelected(1, 1));
        assertTrue("a group whose leaves are all selected shows select-all", view.isItemSelected(1, 0));
    }

    @Test
    public void selectAllRowTogglesTheGroupAndOkReturnsTheSelectedCodes() {
        tap(0);
        assertTrue(((CheckBox) row(1).findViewById(R.id.cb_select)).isChecked());
        assertTrue(view.isItemSelected(0, 2));

        tap(2); // one leaf off again: the group is no longer all selected
        assertFalse(view.isItemSelected(0, 0));

        shadowOf(activity).clickMenuItem(R.id.base_menu_action_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        HashMap<String, Boolean> selected = (HashMap<String, Boolean>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("recTypeSelected");
        assertEquals(2, selected.size());
        assertTrue(selected.get("U111") && selected.get("U121"));
    }
}
