package com.qualelin.ma.model.app.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.camera.CameraActivity;
import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.media.provider.PhotoProvider;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** Job C3 (photos and videos): picking from the device's media store (FakeMediaStore lists the real files). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickActivityTest {

    private File dcim;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        FakeMediaStore.install();
        MediaPickActivity.photoBucketIndex = 0;
        MediaPickActivity.videoBucketIndex = 0;
        MediaOperateGrid.pickableMediaCount = 0;
        MediaOperateGrid.pickedMediaCount = 0;
        dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    private MediaPickActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MediaPickActivity.class, intent).setup().get();
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
    }

    @Test
    public void singlePickReturnsTheTappedPhoto() throws Exception {
        File photo = MediaTestEnv.jpeg(new File(dcim, "IMG_1.jpg"), 40, 30);
        MediaPickActivity a = open(new Intent().putExtra(MediaPickActivity.KEY_IS_SINGLE_PICK, true));
        GridView grid = grid(a);
        assertEquals("capture cell + 1 photo", 2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 0);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Image picked = (Image) shadowOf(a).getResultIntent().getSerializableExtra(MediaPickActivity.KEY_SINGLE_PICK_RESULT);
        assertEquals(photo.getPath(), picked.getFile());
        assertEquals("IMG_1.jpg", picked.getDisplayName());
        assertEquals("image/jpeg", picked.getMimeType());
        assertEquals(MediaType.PHOTO.typeID(), picked.getType());
    }

    @Test
    public void multiPickKeepsEarlierSelectionSkipsMimeTypesAndReturnsAllById() throws Exception {
        File first = MediaTestEnv.jpeg(new File(dcim, "A.jpg"), 40, 30);
        File second = MediaTestEnv.jpeg(new File(dcim, "B.jpg"), 40, 30);
        MediaTestEnv.bytes(new File(dcim, "C.png"), 10);
        int firstId = new PhotoProvider(RuntimeEnvironment.getApplication())
                .getIDByPath(first.getPath());
        HashSet<Integer> selected = new HashSet<Integer>();
        selected.add(firstId);
        MediaPickActivity a = open(new Intent().putExtra("selected_media", selected)
                .putExtra(MediaPickActivity.KEY_SIKP_MIMETYPE_ARR, new String[]{"PNG"}));
        GridView grid = grid(a);
        ListAdapter adapter = grid.getAdapter();
        assertEquals("png skipped", 3, adapter.getCount());

        int secondPos = ((Image) adapter.getItem(0)).getFile().equals(second.getPath()) ? 1 : 2;
        View cell = adapter.getView(secondPos, null, grid);
        cell.findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
        assertEquals(1, MediaOperateGrid.pickedMediaCount);

        shadowOf(a).clickMenuItem(R.id.base_menu_action_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        HashMap<Integer, MediaBean> result = (HashMap<Integer, MediaBean>) shadowOf(a).getResultIntent()
                .getSerializableExtra("selected_media");
        assertEquals(2, result.size());
        assertEquals(first.getPath(), result.get(firstId).getFile());
    }

    @Test
    public void captureCellOpensCameraAndReturnsTheNewPhoto() throws Exception {
        MediaTestEnv.jpeg(new File(dcim, "old.jpg"), 40, 30);
        MediaOperateGrid.pickableMediaCount = 4;
        MediaOperateGrid.pickedMediaCount = 1;
        MediaPickActivity a = open(new Intent());

        grid(a).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("MaxNum", 0));

        File shot = MediaTestEnv.jpeg(new File(AppPath.CAMERADIR.toString(), "IMG_2.jpg"), 64, 48);
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(shot.getPath());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", photos));

        assertTrue(a.isFinishing());
        @SuppressWarnings("unchecked")
        HashMap<Integer, MediaBean> result = (HashMap<Integer, MediaBean>) shadowOf(a).getResultIntent()
                .getSerializableExtra("selected_media");
        assertEquals(1, result.size());
        MediaBean bean = result.values().iterator().next();
        assertEquals(shot.getPath(), bean.getFile());
        assertTrue(bean.isSelected);
        assertEquals("id from the media store", new PhotoProvider(RuntimeEnvironment.getApplication()).getIDByPath(shot.getPath()), bean.getID());
    }

    @Test
    public void videoPickListsVideosAndSinglePickReturnsOne() throws Exception {
        File video = MediaTestEnv.bytes(new File(Environment.getExternalStorageDirectory(), "Movies/v1.mp4"), 2048);
        MediaTestEnv.jpeg(new File(dcim, "p.jpg"), 40, 30);
        MediaPickActivity a = open(new Intent().putExtra(MediaPickActivity.KEY_TYPE, MediaPickActivity.TYPE_VIDEO)
                .putExtra(MediaPickActivity.KEY_IS_SINGLE_PICK, true));
        assertEquals(2, grid(a).getAdapter().getCount());

        grid(a).performItemClick(null, 1, 0);

        MediaBean picked = (MediaBean) shadowOf(a).getResultIntent()
                .getSerializableExtra(MediaPickActivity.KEY_SINGLE_PICK_RESULT);
        assertEquals(video.getPath(), picked.getFile());
        assertEquals(MediaType.VIDEO.typeID(), picked.getType());
    }
}
