package com.qualelin.ma.model.app.more.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.more.AboutActivity;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.more.SyncDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B1: the settings rows and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView lv = (ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(a.getString(R.string.model_more_password_modify),
                ((TextView) row.findViewById(R.id.model_more_item_setting_tv_title)).getText().toString());

        lv.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        lv.performItemClick(null, 3, 0);
        assertEquals(SyncDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        lv.performItemClick(null, 5, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the server URL row opens its dialog
        lv.performItemClick(null, 1, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
