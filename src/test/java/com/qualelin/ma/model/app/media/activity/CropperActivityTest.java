package com.qualelin.ma.model.app.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.Callable;

/** Job C5: pick one image, crop it, return the cropped file (avatar). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropperActivityTest {

    private ActivityController<CropperActivity> controller;
    private CropperActivity activity;
    private ShadowActivity.IntentForResult pick;

    @Before
    public void setUp() {
        MediaTestEnv.setUp();
        FakeMediaStore.install();
        controller = Robolectric.buildActivity(CropperActivity.class).setup();
        activity = controller.get();
        pick = shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void opensThePickerThenCropsThePickedImage() throws Exception {
        assertEquals(MediaPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra(MediaPickActivity.KEY_IS_SINGLE_PICK, false));

        File photo = MediaTestEnv.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg"), 300, 200);
        MediaBean picked = new MediaBean(MediaType.PHOTO.typeID(), photo.getPath());
        picked.setID(7);
        showPicked(picked);

        activity.findViewById(R.id.model_media_tv_cropper_pick).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MediaBean cropped = (MediaBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(CropperActivity.KEY_CROPPED_MEDIA);
        File out = new File(cropped.getFile());
        assertEquals("avatar.jpeg", out.getName());
        assertTrue(out.length() > 0);
        assertEquals(7, cropped.getID());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a recycled bitmap fails to draw as on a device
    public void cropAfterPauseAndResumeReturnsTheFile() throws Exception {
        File photo = MediaTestEnv.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg"), 300, 200);
        showPicked(new MediaBean(MediaType.PHOTO.typeID(), photo.getPath()));

        controller.pause().resume();
        activity.findViewById(R.id.model_media_tv_cropper_pick).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MediaBean cropped = (MediaBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(CropperActivity.KEY_CROPPED_MEDIA);
        assertTrue(new File(cropped.getFile()).length() > 0);
    }

    /** Hands the picked media back from the picker and waits until its preview is shown. */
    private void showPicked(MediaBean picked) throws Exception {
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickActivity.KEY_SINGLE_PICK_RESULT, picked));
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.model_media_tv_cropper_pick).isEnabled() && activity.previewBitmap != null;
            }
        }, 5000));
    }

    @Test
    public void cancellingThePickerClosesTheCropper() {
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
