package com.qualelin.ma.model.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.qualelin.ma.model.app.media.MediaTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {JpegCameraShadow.class, JpegCameraShadow.SurfaceShadow.class})
public class CameraActivityTest {

    private File cacheDir;
    private CameraActivity activity;

    @Before
    public void setUp() {
        MediaTestEnv.setUp();
        cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shots");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private void open(boolean multiple, int maxNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CameraActivity.IntentKey_CacheDir, cacheDir.getPath())
                .putExtra(CameraActivity.IntentKey_IsMultiple, multiple)
                .putExtra(CameraActivity.IntentKey_MaxNum, maxNum);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        // the window is shown: the preview surface gets its size
        CameraView cameraView = (CameraView) activity.findViewById(R.id.model_camera_cameraView);
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceChanged(cameraView.getHolder(), 0, 480, 640);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void shoot() throws Exception {
        click(R.id.model_camera_bottom_btnTakePhoto);
        assertTrue("picture shown", MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.model_camera_rlytPicTaken).getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.model_camera_bottom_btnTakePhoto).isEnabled();
            }
        }, 5000));
    }

    /** Waits until the one shot is written (its writer thread done) and returns its file. */
    private File awaitSaved() throws Exception {
        final File[] saved = new File[1];
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                File[] files = cacheDir.listFiles();
                saved[0] = files != null && files.length == 1 ? files[0] : null;
                return saved[0] != null && saved[0].length() > 0 && !new PictureFileUtil(cacheDir.getPath()).isSaving();
            }
        }, 5000));
        return saved[0];
    }

    private boolean finished() throws Exception {
        return MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 5000);
    }

    @Test
    public void takesTwoPhotosAndReturnsTheirFiles() throws Exception {
        open(true, 5);
        shoot();
        click(R.id.model_camera_pictaken_bottombtn_tvContinue);
        assertEquals(View.GONE, activity.findViewById(R.id.model_camera_rlytPicTaken).getVisibility());
        // the camera names its pictures by the second: the second shot comes in the next one
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
        shoot();
        click(R.id.model_camera_pictaken_bottom_tvSave);

        assertTrue(finished());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> photos = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(CameraActivity.IntentKey_Result);
        assertEquals(2, photos.size());
        for (final String p : photos) {
            // the writer thread may still be at the last shot
            assertTrue(p, p.startsWith(cacheDir.getPath()) && MediaTestEnv.idleUntil(
                    () -> new File(p).length() > 0 && !new PictureFileUtil(cacheDir.getPath()).isSaving(), 5000));
        }
    }

    @Test
    public void singleModeHidesContinueAndMaxNumStopsFurtherShots() throws Exception {
        open(false, 1);
        shoot();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.model_camera_pictaken_bottombtn_tvContinue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.model_camera_pictaken_rlytTopThumb).getVisibility());

        awaitSaved();
        click(R.id.model_camera_pictaken_bottombtn_tvContinue);
        assertEquals("最多只能拍摄1张", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_camera_rlytPicTaken).getVisibility());
    }

    @Test
    public void chosenFlashModeIsAppliedAndShownNextTime() throws Exception {
        open(true, 5);
        click(R.id.model_camera_btnFlash);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_camera_rlytTopMenu).getVisibility());
        click(R.id.model_camera_topmenu_flash_tvOpen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_camera_rlytTopMain).getVisibility());

        click(R.id.model_camera_btnFlash);
        assertTrue(activity.findViewById(R.id.model_camera_topmenu_flash_tvOpen).isSelected());
        assertFalse(activity.findViewById(R.id.model_camera_topmenu_flash_tvAuto).isSelected());
    }

    @Test
    public void cancelDeletesTakenPhotosAndReturnsNothing() throws Exception {
        open(true, 5);
        shoot();
        File saved = awaitSaved();
        click(R.id.model_camera_pictaken_topthumb_tvCancel);

        assertTrue(finished());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(saved.exists());
    }

    @Test
    public void withoutCameraTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("相机不存在", ShadowToast.getTextOfLatestToast());
    }
}
