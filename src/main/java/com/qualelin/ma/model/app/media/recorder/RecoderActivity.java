/*
 * Records an MP3 into a directory and lets the user pause, resume, stop, play back, delete or
 * re-record it, then hands the finished file's path back to the caller as the activity result.
 * onCreate binds the views first and then reads the extras: an optional target directory and an
 * optional maximum length in milliseconds. Four buttons drive everything through onClick. The int
 * field state (idle, recorded, recording, paused) decides what each press does, and playState
 * separately tracks playback of the recorded file. Three Runnables on the shared main-thread
 * handler poll the length limit, refresh playback progress and blink the paused timer, and
 * onDestroy removes them before releasing the recorder and player.
 */
package com.qualelin.ma.model.app.media.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.Mp3Recorder;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.skyfishjy.library.RippleBackground;
import com.qualelin.ma.model.app.media.R;

import java.io.File;
import java.io.IOException;

public class RecoderActivity extends Activity implements View.OnClickListener {

    String tag = RecoderActivity.class.getSimpleName();

    private final int defaultMode = 1;
    private boolean recording = false;
    private ImageView startOrPauseButton;
    private ImageView lowFrameView;
    private RippleBackground rippleBackground;
    private Mp3Recorder recorder;
    Chronometer recordChronometer;
    /**
     * Limit in milliseconds, compared with the chronometer's elapsed time by durationChecker; 0,
     * the default when the extra is absent, means no limit.
     */
    long maxDuration;
    /**
     * Elapsed recording time captured on pause. It is subtracted from the new chronometer base on
     * resume so the timer continues instead of restarting.
     */
    long pausedElapsed;
    private final int stateIdle = 0;
    private final int stateRecorded = 1;
    private final int stateRecording = 2;
    private final int statePaused = 3;
    /**
     * Holds one of the four constants above; onClick, confirmDelete, saveRecording, startRecording
     * and the Runnables all branch on it.
     */
    int state = stateIdle;
    /**
     * Uses stateIdle and stateRecorded, plus the literal 2 meaning a file is loaded in the player,
     * whether playing or paused; playFile puts it back to stateRecorded when loading fails.
     */
    int playState = stateIdle;
    /**
     * Points at the recording directory after readIntentExtras, then at the current .mp3 once
     * startRecording creates one.
     */
    File recordFile = null;
    ImageView saveOrSubmitButton;
    ImageView deleteButton;
    ImageView playOrPauseButton;
    MediaPlayer mediaPlayer;//播放媒体
    SeekBar scheduleBar;//播放进度条
    LinearLayout progressLayout;
    TextView currentTimeText;//当前播放进度的时间
    private TextView durationText;//录音总时长
    private Toast toast;
    private static final String FILE_EXTERNSION = ".mp3";
    private String recordDir = AppPath.MEDIADIR.toString(); // 默认录音存放目录
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";
    public static final String RECODER_FILE_PATH = "recoderfilepath";
    public static final String RECODER_DURATION = "duration";
    public static final int RESULT_CODE = 2;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_media_activity_recorder);
        initViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        maxDuration = getIntent().getLongExtra(RECODER_DURATION, 0);
        System.out.println("初始化数据：" + maxDuration);
        String recoderfilepath = (String) getIntent().getSerializableExtra(
                RECODER_FILE_PATH);
        System.out.println("初始化数据：" + recoderfilepath);
        // An empty or absent path keeps the default media directory.
        if (!TextUtils.isEmpty(recoderfilepath)) {
            recordDir = recoderfilepath;
        }
        recordFile = new File(recordDir);
        // mkdir creates only the final directory, so its parent must already exist.
        if (!recordFile.exists() && !recordFile.isDirectory()) {
            Log.i(tag, "文件夹不存在，创建文件夹");
            recordFile.mkdir();
        }
    }

    private void initViews() {
        currentTimeText = (TextView) findViewById(R.id.tv_time_current);
        durationText = (TextView) findViewById(R.id.tv_time_duration);
        lowFrameView = (ImageView) findViewById(R.id.iv_lowframe);
        progressLayout = (LinearLayout) findViewById(R.id.rl_progress_bar);
        scheduleBar = (SeekBar) findViewById(R.id.sb_schedule);
        saveOrSubmitButton = (ImageView) findViewById(R.id.iv_record_save_or_submit);
        saveOrSubmitButton.setOnClickListener(this);
        // Save, delete and play stay disabled until toggleRecording starts a recording.
        saveOrSubmitButton.setEnabled(false);

        deleteButton = (ImageView) findViewById(R.id.iv_recording_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);

        playOrPauseButton = (ImageView) findViewById(R.id.iv_record_play_or_pause);
        playOrPauseButton.setOnClickListener(this);
        playOrPauseButton.setEnabled(false);
        startOrPauseButton = (ImageView) findViewById(R.id.iv_record_stare_or_pause);
        startOrPauseButton.setOnClickListener(this);
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        recordChronometer = (Chronometer) findViewById(R.id.chronometer);
        recorder = new Mp3Recorder();

        scheduleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes after any drag ends, even if it was paused before, and
                // progressUpdater is posted again because it stops rescheduling itself once the
                // player is not playing.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    playOrPauseButton
                            .setImageResource(R.drawable.model_media_btn_recorder_pause_press);
                    handler.post(progressUpdater);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The seek bar max is the player's duration in ms (set in playFile), so progress
                // is a position in ms; updates made by progressUpdater have fromUser false and do
                // not seek.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_recording_delete) {
            confirmDelete();
        } else if (id == R.id.iv_record_stare_or_pause) {
            // Once a recording is finished, this button asks whether to discard it before starting
            // a new one.
            if (state == stateRecorded) {
                confirmReRecord();
            } else {
                toggleRecording();
            }
        } else if (id == R.id.iv_record_play_or_pause) {
            togglePlayback();
        } else if (id == R.id.iv_record_save_or_submit) {
            saveRecording();
        }
    }

    private void confirmDelete() {
        // Deleting is only offered for a finished recording; in any other state the click does
        // nothing.
        if (state == stateRecorded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("删除当前录制?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    recordFile.delete();
                    state = stateIdle;
                    playState = stateIdle;
                    // Setting the base to now makes the chronometer read 00:00, and every button
                    // returns to its initial disabled state.
                    recordChronometer.setBase(SystemClock.elapsedRealtime());
                    progressLayout.setVisibility(View.INVISIBLE);
                    playOrPauseButton.setEnabled(false);
                    saveOrSubmitButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    saveOrSubmitButton
                            .setImageResource(R.drawable.model_media_btn_recorder_save_press);
                    playOrPauseButton
                            .setImageResource(R.drawable.model_media_btn_recorder_play_press);
                }
            });
            builder.setNeutralButton("否", null);
            builder.create().show();
        }
    }

    private void saveRecording() {
        if (state == stateRecording
                || state == statePaused) {// 录音状态或者暂停状态，点击保存/提交按钮时，停止录音，修改按钮样式，但是不保存文件
            Log.i(tag, "保存录音文件");
            stopRecording();
            playOrPauseButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            playOrPauseButton
                    .setImageResource(R.drawable.model_media_btn_recorder_play_press);
            saveOrSubmitButton
                    .setImageResource(R.drawable.model_media_btn_recorder_submit_press);
            deleteButton
                    .setImageResource(R.drawable.model_media_btn_recorder_delete_press);

        } else if (state == stateRecorded) {// 已经录完

            Intent intent = new Intent();
            String mRecoderFilePath = recordFile.getPath();
            intent.setData(Uri.parse("file://" + mRecoderFilePath));
            intent.putExtra(RECODER_FILE_PATH, mRecoderFilePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void confirmReRecord() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除重新录制?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                recordFile.delete();
                // state is still stateRecorded here, so startRecording creates a fresh timestamped
                // file instead of reusing the deleted one.
                toggleRecording();
            }
        });
        builder.setNeutralButton("否", null);
        builder.create().show();
    }

    private void stopRecording() {
        // Finishes the current file and makes it playable by setting both state and playState to
        // stateRecorded; the start button is enabled again so its next press goes to
        // confirmReRecord.
        recorder.stop();
        recording = false;
        recordChronometer.stop();
        state = stateRecorded;
        playState = stateRecorded;
        rippleBackground.stopRippleAnimation();
        lowFrameView.setVisibility(View.VISIBLE);
        startOrPauseButton.setEnabled(true);
    }

    private void togglePlayback() {
        // The player is created once and reused; the completion listener rewinds it and shows the
        // play icon but leaves playState at 2, so the next press takes the start() branch and
        // plays from the beginning.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.seekTo(0);
                            playOrPauseButton
                                    .setImageResource(R.drawable.model_media_btn_recorder_play_press);
                        }
                    });
        }
        if (playState == stateRecorded) {
            // playState is set before playFile so that a load failure, which resets it, can be
            // detected right after the call.
            playState = 2; // 播放中
            playFile(recordFile);
            if (playState != 2) {
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            playOrPauseButton
                    .setImageResource(R.drawable.model_media_btn_recorder_pause_press);
        } else if (playState == 2) {
            // A file is already loaded, so the button only pauses or resumes it; resuming also
            // reposts progressUpdater, which stopped when playback paused.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playOrPauseButton
                        .setImageResource(R.drawable.model_media_btn_recorder_play_press);
            } else {
                mediaPlayer.start();
                handler.post(progressUpdater);
                playOrPauseButton
                        .setImageResource(R.drawable.model_media_btn_recorder_pause_press);
            }
        }
    }

    final void toggleRecording() {
        // recording is true only between a successful startRecording and the next pause or stop.
        if (recording) {
            pauseRecording();
            rippleBackground.stopRippleAnimation();
            lowFrameView.setVisibility(View.VISIBLE);
        } else {
            startRecording();
            // startRecording swallows an IOException and leaves recording false; returning here
            // keeps the buttons as they were.
            if (!recording) {
                return;
            }
            rippleBackground.startRippleAnimation();
            lowFrameView.setVisibility(View.INVISIBLE);
            // The start button stays disabled while recording; stopRecording enables it again.
            startOrPauseButton.setEnabled(false);
        }
        playOrPauseButton.setEnabled(true);
        saveOrSubmitButton.setEnabled(true);
        deleteButton.setEnabled(true);
        // Delete and play are enabled but hidden until saveRecording stops the recording and shows
        // them.
        deleteButton.setVisibility(View.INVISIBLE);
        playOrPauseButton.setVisibility(View.INVISIBLE);
        saveOrSubmitButton
                .setImageResource(R.drawable.model_media_btn_recorder_save_press);
    }

    private void startRecording() {
        try {
            // Idle or finished: begin a new file named from the current time in the DATE_FORMAT
            // pattern. Paused: resume into the same file, moving the base back by pausedElapsed;
            // e.g. paused at 5000 ms, the base becomes now minus 5000 and the timer shows 00:05
            // again.
            if (state == stateRecorded
                    || state == stateIdle) {
                Log.i(tag, "创建一个新的录音文件");
                recordFile = new File(recordDir, TimeUtil.getFormatDate(DATE_FORMAT) + FILE_EXTERNSION);
                recordChronometer.setBase(SystemClock.elapsedRealtime());
                progressLayout.setVisibility(View.GONE);
            } else {
                recordChronometer.setBase(SystemClock.elapsedRealtime()
                        - pausedElapsed);
            }
            // state and recording change only after start succeeds, so an IOException leaves both
            // unchanged.
            recorder.start(recordFile);
            state = stateRecording;
            recordChronometer.start();
            recording = true;
            // The limit check runs only when a maximum was passed in; because a resumed base
            // includes pausedElapsed, it measures total recorded time across pauses.
            if (maxDuration != 0) {
                handler.post(durationChecker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音文件的时长检查
     */
    Runnable durationChecker = new Runnable() {
        @Override
        public void run() {
            // With maxDuration 60000 and a check every 1000 ms, the recording is paused at most
            // about a second after 60 s. toggleRecording pauses rather than stops, so the user
            // still has to save. Any state other than recording ends the polling.
            if (state == stateRecording
                    && (SystemClock.elapsedRealtime() - recordChronometer.getBase())
                    > maxDuration) {
                toggleRecording();
                toastShow("录音已经达到固定时长");
            } else if (state == stateRecording) {
                handler.postDelayed(durationChecker, 1000);
            }
        }
    };

    /**
     * 进度更新器,用于通知更新播放进度
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 100 ms while the player is playing and stops once it pauses or
            // completes.
            int currentPosition = mediaPlayer.getCurrentPosition();
            scheduleBar.setProgress(currentPosition);
            currentTimeText.setText(TimeUtil.toTime(currentPosition));
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(progressUpdater, 100);
                Log.i(tag, "刷新进度");
            }
        }
    };

    private void pauseRecording() {
        recorder.pause();
        state = statePaused;
        recordChronometer.stop();
        // Read after stopping the chronometer; startRecording uses it to resume the timer where it
        // left off.
        pausedElapsed = SystemClock.elapsedRealtime()
                - recordChronometer.getBase();
        recording = false;
        // Starts blinking the timer, which goes on while state stays statePaused.
        handler.post(blinkUpdater);
    }

    /**
     * Whether blinkUpdater last made the chronometer visible.
     */
    boolean blinkVisible = false;

    /**
     * 计时器闪烁更新器,用于暂停状态下计时器闪烁
     */
    Runnable blinkUpdater = new Runnable() {
        @Override
        public void run() {
            // Alternates visibility every 700 ms while paused; in any other state it forces the
            // chronometer visible and stops rescheduling.
            if (blinkVisible) {
                recordChronometer.setVisibility(View.INVISIBLE);
                blinkVisible = false;
            } else {
                recordChronometer.setVisibility(View.VISIBLE);
                blinkVisible = true;
            }
            if (state == statePaused) {
                handler.postDelayed(blinkUpdater, 700);
                Log.i(tag, "闪");
            } else {
                recordChronometer.setVisibility(View.VISIBLE);
            }
        }
    };

    private void playFile(File file) {
        try {
            // reset lets the same player load a new recording after a re-record; prepare is
            // synchronous, so getDuration is valid right after it.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // The total-length label comes from the MP3 header via TimeUtil, while the seek bar
            // uses the player's own duration in ms.
            durationText.setText(TimeUtil.getduration(file));
            scheduleBar.setMax(mediaPlayer.getDuration());
            handler.post(progressUpdater);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each failure restores playState to stateRecorded, which togglePlayback checks to
            // skip the UI changes.
            playState = stateRecorded;
        } catch (SecurityException e) {
            e.printStackTrace();
            playState = stateRecorded;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playState = stateRecorded;
        } catch (IOException e) {
            e.printStackTrace();
            playState = stateRecorded;
        }
    }

    public void toastShow(String sb) {
        // One Toast is reused, so a new message replaces the shown one instead of queuing behind
        // it.
        if (toast == null) {
            toast = Toast.makeText(this, sb, Toast.LENGTH_SHORT);
        } else {
            toast.setText(sb);
        }
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            // Toggles recording as a start-button press would, but without the re-record prompt.
            if (resultCode == RESULT_OK) {
                toggleRecording();
            }
            break;
        default:
            break;
        }
    }

    private boolean canExit = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back twice within 2000 ms exits. canExit is reset on the main thread.
            if (canExit) {
                toastShow("再按一次退出录音");
                canExit = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canExit = true;
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止所有待执行的更新，避免访问已释放的播放器
        handler.removeCallbacksAndMessages(null);
        recorder.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
