package com.qualelin.ma.model.app.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Job C2: the MP3 voice recorder, on the microphone stand-in (com.qualelin.ma.Mp3Recorder). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecoderActivityTest {

    private RecoderActivity activity;

    @Before
    public void setUp() {
        MediaTestEnv.setUp();
    }

    private void open(long maxDurationMs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoderActivity.class);
        if (maxDurationMs > 0) intent.putExtra(RecoderActivity.RECODER_DURATION, maxDurationMs);
        activity = Robolectric.buildActivity(RecoderActivity.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private File recordFor(long ms) throws Exception {
        click(R.id.iv_record_stare_or_pause); // start
        Thread.sleep(ms);
        click(R.id.iv_record_save_or_submit); // stop
        return activity.recordFile;
    }

    @Test
    public void recordsWithPauseAndResumeThenSubmitsTheMp3() throws Exception {
        open(0);
        click(R.id.iv_record_stare_or_pause);
        Thread.sleep(150);
        click(R.id.iv_record_stare_or_pause); // pause
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_lowframe).getVisibility());
        long paused = activity.recordFile.length();
        Thread.sleep(100);
        assertEquals("nothing recorded while paused", paused, activity.recordFile.length());
        click(R.id.iv_record_stare_or_pause); // resume into the same file
        Thread.sleep(150);
        click(R.id.iv_record_save_or_submit); // stop
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_record_play_or_pause).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_recording_delete).getVisibility());

        File file = activity.recordFile;
        assertTrue(file.getPath().startsWith(AppPath.MEDIADIR.toString()) && file.getName().endsWith(".mp3"));
        assertTrue(file.length() > paused);
        assertEquals("whole MP3 frames", 0, file.length() % 417);

        click(R.id.iv_record_save_or_submit); // submit
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(file.getPath(), result.getStringExtra(RecoderActivity.RECODER_FILE_PATH));
        assertEquals("file://" + file.getPath(), result.getData().toString());
    }

    @Test
    public void durationLimitPausesTheRecording() throws Exception {
        open(1000);
        click(R.id.iv_record_stare_or_pause);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("录音已经达到固定时长", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.state); // paused
        activity.findViewById(R.id.iv_record_save_or_submit).performClick();
        assertEquals(1, activity.state); // recorded
    }

    @Test
    public void playsBackTheRecording() throws Exception {
        open(0);
        File file = recordFor(120);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.iv_record_play_or_pause);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_progress_bar).getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(3000, activity.scheduleBar.getMax());

        click(R.id.iv_record_play_or_pause);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void deletingAfterConfirmationRemovesTheFile() throws Exception {
        open(0);
        File file = recordFor(80);
        assertTrue(file.exists());
        click(R.id.iv_recording_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(file.exists());
        assertFalse(activity.findViewById(R.id.iv_record_save_or_submit).isEnabled());
        assertFalse(activity.findViewById(R.id.iv_record_play_or_pause).isEnabled());
    }
}
