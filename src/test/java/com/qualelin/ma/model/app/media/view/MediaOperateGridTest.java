package com.qualelin.ma.model.app.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.activity.MediaBrowseActivity;
import com.qualelin.ma.model.app.media.activity.MediaPickActivity;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.enums.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** Job C7: the attachment grid of report forms (add by picker/camera, browse, remove). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaOperateGridTest {

    private Activity host;
    private MediaOperateGrid grid;
    private ArrayList<MediaBean> list;
    private MediaBean photo;
    private MediaBean mapShot;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        FakeMediaStore.install();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new MediaOperateGrid(host);
        host.setContentView(grid);
        list = new ArrayList<MediaBean>();
        photo = new MediaBean(MediaType.PHOTO.typeID(),
                MediaTestEnv.jpeg(new File(AppPath.CAMERADIR.toString(), "a.jpg"), 40, 30).getPath());
        photo.setID(11);
        mapShot = new MediaBean(MediaType.PHOTO.typeID(),
                MediaTestEnv.jpeg(new File(AppPath.MEDIADIR.toString(), "map_screen_shot_1.jpg"), 40, 30).getPath());
        mapShot.setName("map_screen_shot_1.jpg");
        mapShot.setID(12);
        list.add(photo);
        list.add(mapShot);
    }

    private void init() {
        grid.initGrid(host, list, new MediaDLRule(MediaOwnerType.REC), null, true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addCellOpensOperationsAndPhotoPickerGetsTheSelectedIds() {
        init();
        assertEquals("add cell + 2", 3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(6 - 2, MediaOperateGrid.pickableMediaCount);

        GridView operations = (GridView) popup.getContentView().findViewById(R.id.model_media_pop_operate_gvOperate);
        assertEquals(6, operations.getAdapter().getCount());
        operations.performItemClick(null, 3, 0); // 照片

        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaPickActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4, started.requestCode);
        assertEquals(MediaPickActivity.TYPE_PHOTO, started.intent.getIntExtra(MediaPickActivity.KEY_TYPE, 0));
        HashSet<?> ids = (HashSet<?>) started.intent.getSerializableExtra("selected_media");
        assertTrue(ids.contains(11) && ids.contains(12));
    }

    @Test
    public void pickedPhotosReplaceUnselectedOnesButKeepMapScreenshots() {
        init();
        MediaBean picked = new MediaBean(MediaType.PHOTO.typeID(), photo.getFile() + ".copy.jpg");
        picked.setID(21);
        HashMap<Integer, MediaBean> selected = new HashMap<Integer, MediaBean>();
        selected.put(21, picked);

        assertTrue(MediaUtil.onActivityResult(host, 4, Activity.RESULT_OK,
                new Intent().putExtra("selected_media", selected), list, grid));

        assertEquals(2, list.size());
        assertSame(mapShot, list.get(0));
        assertSame(picked, list.get(1));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void cameraResultIsAddedOnceWithItsMediaStoreId() throws Exception {
        init();
        File shot = MediaTestEnv.jpeg(new File(AppPath.CAMERADIR.toString(), "IMG_9.jpg"), 64, 48);
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(shot.getPath());
        photos.add(photo.getFile()); // already in the list
        assertTrue(MediaUtil.onActivityResult(host, 1, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photos", photos), list, grid));

        assertEquals(3, list.size());
        MediaBean added = list.get(2);
        assertEquals(shot.getPath(), added.getFile());
        assertTrue(added.isSelected);
        assertTrue(added.getID() > 0);
        assertEquals("[1]个选择重复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullGridRefusesToAddMore() {
        grid.setMaxMediaCount(2);
        init();
        grid.performItemClick(null, 0, 0);
        assertEquals("最多只能添加2个多媒体", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void tappingAnItemBrowsesAndTheBrowseResultReplacesTheList() {
        init();
        grid.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaBrowseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(15, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("selected_index", -1));
        assertTrue(started.intent.getBooleanExtra("is_edit", false));

        ArrayList<MediaBean> kept = new ArrayList<MediaBean>();
        kept.add(mapShot);
        assertTrue(MediaUtil.onActivityResult(host, 15, Activity.RESULT_OK,
                new Intent().putExtra("selected_media", kept), list, grid));
        assertEquals(1, list.size());
        assertEquals(mapShot.getFile(), list.get(0).getFile());
    }

    @Test
    public void longPressOffersRemovalFromTheList() {
        init();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.model_media_pop_delete_tvRemove).performClick();

        assertEquals(1, list.size());
        assertSame(mapShot, list.get(0));
        assertTrue(new File(photo.getFile()).exists());
    }
}
