package com.qualelin.ma.model.app.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.media.recorder.RecoderActivity;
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
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Job C3 (sounds): amr recordings anywhere and mp3 in the app's media folder, select and return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundPickActivityTest {

    private SoundPickActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        FakeMediaStore.install();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("amr", "audio/amr");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        MediaOperateGrid.pickableMediaCount = 0;
        MediaOperateGrid.pickedMediaCount = 0;
    }

    private void open(final int expectedRows) throws Exception {
        activity = Robolectric.buildActivity(SoundPickActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.model_media_activity_sound_pick_listview);
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == expectedRows;
            }
        }, 5000));
    }

    @Test
    public void listsRecordingsAndReturnsTheCheckedOne() throws Exception {
        File amr = MediaTestEnv.bytes(new File(Environment.getExternalStorageDirectory(), "Recordings/memo.amr"), 600);
        File mp3 = MediaTestEnv.bytes(new File(AppPath.MEDIADIR.toString(), "20240101.mp3"), 834);
        MediaTestEnv.bytes(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 834);
        open(3); // "add recording" row + amr + mp3 in the media folder; other mp3 files are not recordings

        View row = list.getAdapter().getView(1, null, list);
        Sound first = activity.sounds.get(0);
        assertEquals(first.getDisplayName(), ((TextView) row.findViewById(R.id.model_media_soundlist_item_tvTitle)).getText());
        ((CheckBox) row.findViewById(R.id.model_media_soundlist_item_cb)).performClick();
        assertEquals(1, MediaOperateGrid.pickedMediaCount);

        shadowOf(activity).clickMenuItem(R.id.base_menu_action_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        HashMap<Object, Sound> result = (HashMap<Object, Sound>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("selected_media");
        assertEquals(1, result.size());
        Sound picked = result.values().iterator().next();
        assertEquals(first.getFile(), picked.getFile());
        assertTrue(picked.getFile().equals(amr.getPath()) || picked.getFile().equals(mp3.getPath()));
        assertEquals(MediaType.VOICE.typeID(), picked.getType());
    }

    @Test
    public void recordRowOpensRecorderAndTheNewRecordingIsListedFirst() throws Exception {
        MediaTestEnv.bytes(new File(Environment.getExternalStorageDirectory(), "Recordings/old.amr"), 600);
        open(2);
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecoderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        assertEquals(30000L, started.intent.getLongExtra("duration", 0));

        File recorded = MediaTestEnv.bytes(new File(AppPath.MEDIADIR.toString(), "new.mp3"), 834);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file://" + recorded.getPath())));

        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        }, 3000));
        assertEquals(recorded.getPath(), activity.sounds.get(0).getFile());
    }
}
