package com.qualelin.ma.model.app.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** Job C6: play a local video file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    private VideoPlayer player;

    @Before
    public void setUp() {
        MediaTestEnv.setUp();
    }

    private void open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra(VideoPlayer.FILE_PATH, path);
        player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceview);
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheFileShowsItsLengthPausesAndClosesAtTheEnd() throws Exception {
        File video = MediaTestEnv.bytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4096);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        open(video.getPath());

        assertEquals("00:01:05", ((TextView) player.findViewById(R.id.tv_duration)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.seekBar.isEnabled());

        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        player.findViewById(R.id.ibtn_play_or_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());

        player.findViewById(R.id.surfaceview).performClick();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.playtool).getVisibility());

        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertTrue(player.isFinishing());
    }

    @Test
    public void missingFileIsReported() {
        open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4").getPath());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(player.mediaPlayer.isPlaying());
    }
}
