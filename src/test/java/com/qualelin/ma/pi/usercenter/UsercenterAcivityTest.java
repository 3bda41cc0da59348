package com.qualelin.ma.pi.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.activity.CropperActivity;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.main.HomeFragment;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A19 the profile (from the right menu): an empty name is refused, changes are saved at the server and kept; A20 a new avatar is cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UsercenterAcivityTest {
    private Stubs stubs;
    private UsercenterAcivity a;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
        // reached from the right menu of the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView()
                .findViewById(R.id.tv_actionbar_right).performClick();
        click(main, R.id.itav_usercenter_usercenter);
        a = Robolectric.buildActivity(UsercenterAcivity.class, nextStarted(main)).setup().get();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void profileChangesAreSavedAndEmptyNameRefused() throws Exception {
        assertFalse("nothing changed yet", a.findViewById(R.id.tv_actionbar_right).isEnabled());
        type(a, R.id.et_usercenter_username, "");
        click(a, R.id.tv_actionbar_right);
        assertNotNull(((EditText) a.findViewById(R.id.et_usercenter_username)).getError());
        assertFalse(stubs.server.received("pimUser"));

        type(a, R.id.et_usercenter_username, "张三丰");
        type(a, R.id.et_usercenter_email, "z@example.com");
        click(a, R.id.ll_usercenter_gender);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        genders.getListView().performItemClick(null, 2, 2); // 女
        click(a, R.id.tv_actionbar_right);
        await(() -> "张三丰".equals(backend(stubs).users.get(MOBILE).get("userName").getAsString()));
        JsonObject u = backend(stubs).users.get(MOBILE);
        assertEquals(2, u.get("gender").getAsInt());
        assertEquals("z@example.com", u.get("email").getAsString());
        await(() -> {
            UserBean kept = new DBUtil<>(UserBean.class, AppPath.DB_CONFIG.toString()).getBean("mobile = '" + MOBILE + "'");
            return kept != null && "张三丰".equals(kept.getUserName());
        });
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        click(a, R.id.iv_usercenter_head);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_avatar).performClick());
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        File head = MediaTestEnv.jpeg(new File(AppPath.MEDIADIR.toString(), "head.jpg"), 32, 32);
        MediaBean cropped = new MediaBean(MediaType.PHOTO.typeID(), head.getPath());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("cropped_media", cropped));
        await(() -> !backend(stubs).users.get(MOBILE).get("headImgPath").getAsString().isEmpty());
        String path = backend(stubs).users.get(MOBILE).get("headImgPath").getAsString();
        assertArrayEquals(Files.readAllBytes(head.toPath()), backend(stubs).files.get(path));
        await(() -> path.equals(MyUserConfig.user().getHeadImgPath()));
    }
}
