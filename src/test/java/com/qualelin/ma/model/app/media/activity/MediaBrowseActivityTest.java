package com.qualelin.ma.model.app.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Job C4: swipe through media, toggle the selection, play/download audio from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaBrowseActivityTest {

    private Stubs stubs;
    private MediaBrowseActivity activity;
    private ViewPager pager;
    private ArrayList<MediaBean> medias;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        stubs = Stubs.start();
        BaseConfig.server = stubs.server.base();
        MediaOperateGrid.pickableMediaCount = 0;
        MediaOperateGrid.pickedMediaCount = 0;
        medias = new ArrayList<MediaBean>();
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            File f = MediaTestEnv.jpeg(new File(AppPath.CAMERADIR.toString(), name), 40, 30);
            medias.add(new MediaBean(MediaType.PHOTO.typeID(), f.getPath()));
        }
        MediaBean voice = new MediaBean(MediaType.VOICE.typeID());
        voice.setUrl("rec_voice_1.mp3");
        medias.add(voice);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private void open(boolean editable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaBrowseActivity.class)
                .putExtra(MediaBrowseActivity.KEY_SELECTED_MEDIA, medias)
                .putExtra(MediaBrowseActivity.KEY_SELECTED_INDEX, 1)
                .putExtra(MediaBrowseActivity.KEY_IS_EDIT, editable);
        activity = Robolectric.buildActivity(MediaBrowseActivity.class, intent).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.model_media_activity_media_browse_viewpager);
    }

    private View page(int position) {
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void opensAtTheGivenItemAndReturnsTheToggledSelection() {
        open(true);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        page(1).findViewById(R.id.model_media_grid_item_vSelectorRect).performClick();
        shadowOf(activity).clickMenuItem(R.id.base_menu_action_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<MediaBean> selected = (ArrayList<MediaBean>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(MediaBrowseActivity.KEY_SELECTED_MEDIA);
        assertEquals(1, selected.size());
        assertEquals(medias.get(1).getFile(), selected.get(0).getFile());
    }

    @Test
    public void readOnlyBrowseHasNoSelectorAndBackRestoresThePickedCount() {
        MediaOperateGrid.pickedMediaCount = 2;
        open(false);
        assertEquals(View.GONE, page(0).findViewById(R.id.model_media_grid_item_vSelector).getVisibility());
        MediaOperateGrid.pickedMediaCount = 5;
        activity.onBackPressed();
        assertEquals(2, MediaOperateGrid.pickedMediaCount);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingAudioIsDownloadedFromTheServerAndReported() throws Exception {
        Map<String, byte[]> served = stubs.backend.state("recMedia", null);
        served.put("rec_voice_1.mp3", new byte[834]);
        open(false);

        page(2).findViewById(R.id.model_media_grid_item_ivImage).performClick();

        final File local = new File(AppPath.MEDIADIR.toString() + "rec_voice_1.mp3");
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.hasMediaDownloaded;
            }
        }, 5000));
        assertEquals(834, local.length());
        assertTrue(stubs.server.received("downE.htm"));

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(MediaBrowseActivity.KEY_HASMEDIADOWNLOADED, false));
    }
}
