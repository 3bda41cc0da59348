package com.qualelin.ma.pi.more;

import android.widget.TextView;

import com.qualelin.ma.pi.R;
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

/** A22 about: name and version, check for update (appUpdate), the clear-cache row. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PIAboutActivityTest {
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
    public void showsVersionAndChecksForUpdate() throws Exception {
        PIAboutActivity a = Robolectric.buildActivity(PIAboutActivity.class).setup().get();
        assertEquals("市民通V2.3.5", ((TextView) a.findViewById(R.id.model_more_activity_about_tv_about_info)).getText().toString());
        click(a, R.id.model_more_activity_about_rl_check_update);
        await(() -> stubs.server.received("action=appUpdate"));
        TextView clear = (TextView) a.findViewById(R.id.tv_about_clear);
        // readable on the screen's dark background, like the other rows
        assertEquals(((TextView) a.findViewById(R.id.model_more_activity_about_tv_about_checkupdate)).getCurrentTextColor(),
                clear.getCurrentTextColor());
        assertTrue(clear.performClick());
    }
}
