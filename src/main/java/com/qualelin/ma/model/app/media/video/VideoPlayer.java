/*
 * Plays a local video file, whose path arrives in the FILE_PATH intent extra, on a SurfaceView
 * with a play/pause button, a seek bar and elapsed and total time labels. onCreate builds the
 * views and an empty MediaPlayer, and the surface's creation triggers prepareVideo, which loads
 * the file and fills in the duration. The prepared callback then starts playback and the progress
 * runnable. That runnable reposts itself every 500 ms on the main-thread handler while playing, so
 * each pause path removes it. The activity finishes when playback completes or when it stops, and
 * onDestroy releases the player.
 */
package com.qualelin.ma.model.app.media.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.tool.media.MediaTool;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
	/**
	 * Intent extra key under which callers pass the path of the video to play.
	 */
	public static final String FILE_PATH="filepath";

	MediaPlayer mediaPlayer;
	SeekBar seekBar;
	Handler handler = new Handler();
	TextView showTimeText;
	/**
	 * Holds the position in milliseconds when read, then the runnable reuses it for whole seconds.
	 */
	int currentPosition;

	/**
	 * The seek bar max is the duration in ms, so progress is set in ms before the value is
	 * converted for the label.
	 */
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {

			if (mediaPlayer != null) currentPosition = mediaPlayer.getCurrentPosition();
		
			seekBar.setProgress(currentPosition);
			// Example: 3725400 ms becomes 3725 s, giving hours 1, minutes 2 and seconds 5, shown
			// as 01:02:05.
			currentPosition = currentPosition / 1000;
			int hours = currentPosition / (60 * 60);
			int munites = currentPosition / 60 % 60;
			int seconds = currentPosition % 60;

			showTimeText.setText(String.format("%02d:%02d:%02d", hours, munites, seconds));

			// Reschedules only while playing, so a paused or finished video ends the polling loop.
			if (mediaPlayer.isPlaying()) {
				handler.postDelayed(progressRunnable, 500);
			}

		}
	};

	ImageView playPauseButton;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView durationText;

	private String videoPath;
	private RelativeLayout playTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window feature requests
		// made after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_media_activity_videoplayer);
		videoPath=this.getIntent().getStringExtra(FILE_PATH);
		initViews();
		initPlayer();
	}

	private void showToast(String msg){
		Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
		
	}
	private void initViews() {
		durationText = (TextView) findViewById(R.id.tv_duration);
		showTimeText = (TextView) findViewById(R.id.tv_showtime);
		playPauseButton = (ImageView) findViewById(R.id.ibtn_play_or_pause);
		playPauseButton.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Stays disabled until onPrepared, so the user cannot seek before a source is loaded.
		seekBar.setEnabled(false);
		
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceView.setOnClickListener(this);
		playTool=(RelativeLayout)findViewById(R.id.playtool);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Preparation waits for the surface because setDisplay needs a live holder; if the
				// surface is created again, the video is prepared and started again.
				prepareVideo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});

		

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek target is in ms, matching the max taken from getDuration; releasing the
				// thumb always resumes playback, even if it was paused before.
				mediaPlayer.seekTo(seekBar.getProgress());
				mediaPlayer.start();
				// Removing before posting keeps a single progress loop instead of two.
				handler.removeCallbacks(progressRunnable);
				handler.post(progressRunnable);
				playPauseButton
						.setImageResource(R.drawable.model_media_btn_video_pause_press);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mediaPlayer.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means that leaving the screen ends playback rather than resuming it
		// later.
		finish();
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtn_play_or_pause) { 
			togglePlayPause();
		}else if(id==R.id.surfaceview){
			playTool.setVisibility(playTool.getVisibility()==View.INVISIBLE?View.VISIBLE:View.INVISIBLE);
		}
	}

	private void togglePlayPause() {
		// Position 0 is treated as not yet loaded, so the tap prepares the file and onPrepared
		// starts playback, instead of toggling.
		if (mediaPlayer.getCurrentPosition() == 0) { 
			prepareVideo();
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			handler.removeCallbacks(progressRunnable);
			playPauseButton
					.setImageResource(R.drawable.model_media_btn_video_play_press);
		} else {
			mediaPlayer.start();
			handler.post(progressRunnable);
			playPauseButton
					.setImageResource(R.drawable.model_media_btn_video_pause_press);
		}
		
	}

	final void prepareVideo() {
		try {
			if (!TextUtils.isEmpty(videoPath)) {
				File f=new File(videoPath);
				if(!f.exists())showToast("文件不存在");
				else{
					// reset returns the player to idle, so setDataSource is legal even if a source
					// was loaded before.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(videoPath); 
					mediaPlayer.setDisplay(surfaceHolder);
					// Synchronous prepare; the prepared listener still fires and starts playback.
					mediaPlayer.prepare();
					
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					int duration = mediaPlayer.getDuration();
					// The seek bar range equals the duration in ms, so progress and seekTo share
					// units.
					seekBar.setMax(duration);
					
					// Same conversion as the runnable: 90000 ms gives 90 s, shown as 00:01:30.
					duration=duration / 1000;
					int hours = duration / (60 * 60);
					int munites= duration/ 60 % 60;
					int seconds = duration % 60;
					durationText.setText(String.format("%02d:%02d:%02d", hours, munites, seconds));
					
				}
			} else {
				showToast("文件地址为空");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException hands the file to another app; the other two exceptions are just
			// logged.
			openWithExternalApp();
		}
	}
	
	// Falls back to an external player when the file cannot be played here
	private void openWithExternalApp(){
		// The text after the last dot forms the MIME type, so "clip.mp4" gives "video/mp4".
		String extension = videoPath.substring(videoPath.lastIndexOf(".") + 1);
		File f=new File(videoPath);
		MediaTool.openMedia(this, f, "video/"+extension);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		seekBar.setEnabled(true);
		playPauseButton
				.setImageResource(R.drawable.model_media_btn_video_pause_press);
		handler.post(progressRunnable);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of playback closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pending callbacks are removed first so the runnable cannot run against a released
		// player.
		handler.removeCallbacks(progressRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
