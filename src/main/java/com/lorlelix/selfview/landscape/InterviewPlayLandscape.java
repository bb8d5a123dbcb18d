/*
 * Plays back the recorded interview video from a fixed file and lets the user replay it, record
 * again or go to the save screen. onCreate wires the VideoView listeners, sets the path and starts
 * playback through playVideo. isPlay is the shared flag: playVideo toggles it, the completion
 * listener and onPause clear it, and the time runnable re-posts itself only while it is true. The
 * duration comes from the prepared listener in whole seconds, and the label is rendered as
 * mm:ss/mm:ss.
 */
package com.lorlelix.selfview.landscape;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.Log2;

public class InterviewPlayLandscape extends BaseActivity {
	Button btnPlay;
	Button btnRecord;
	Button btnSave;
	/**
	 * True while playback should be running; clearing it also ends the time-label loop.
	 */
	boolean isPlay;
	Handler mHandler;
	
	TextView txtPlayingTime;
	LinearLayout linearRoot;
	
	VideoView video;
	
	int currentPosition;
	/**
	 * Video length in whole seconds, set once the player is prepared; 0 before that.
	 */
	int duration;

	Config config;
	
	private static String OUTPUT_FILE;
	String strOutFile = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interviewplay_landscape);
        
        config = Config.getInstance(this);
        
        isPlay = false;
        
        OUTPUT_FILE =  "interview";
        // The path is the external recording directory plus /interview.mp4, so playback always
        // reads that single file.
        strOutFile = config.getExternalInterviewRecordingMovieDir() + "/" + OUTPUT_FILE + ".mp4";
        
		linearRoot = (LinearLayout)findViewById(R.id.linearRoot);
		
		Button btnQuit = (Button)findViewById(R.id.btnQuit);
		txtPlayingTime = (TextView)findViewById(R.id.txtPlayingTime);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnRecord = (Button)findViewById(R.id.btnRecord);
		video = (VideoView)findViewById(R.id.video2);

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlay = false;
				btnPlay.setBackgroundResource(R.drawable.btn_play_blue);
				// At the end the label shows the duration on both sides, e.g. 01:05/01:05, rather
				// than the last polled position.
				txtPlayingTime.setText(convertTime(duration) +"/"+convertTime(duration));
			}
		});
        
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// getDuration is in milliseconds; integer division truncates, so 65900 ms becomes
				// 65 seconds.
				duration = mp.getDuration()/1000;
				txtPlayingTime.setText(convertTime(0)+"/"+convertTime(duration));
				
			}
		});
        
        video.setVideoPath(strOutFile);
        
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		
		btnRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				video.stopPlayback();
				Intent intent = new Intent(InterviewPlayLandscape.this, InterviewRecordingLandscape.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterviewPlayLandscape.this, InterviewSaveLandscape.class);
				startActivity(intent);
				finish();
			}
		});
        // isPlay is false here, so this takes the start branch and playback begins as soon as the
        // screen opens.
        playVideo();
	}
	
	private void playVideo()
	{
		if(isPlay)
		{
			// Pause branch: the button shows play again, and the timer runnable stops at its next
			// run because isPlay is now false.
			isPlay = !isPlay;
			btnPlay.setBackgroundResource(R.drawable.btn_play_blue);
			video.pause();
		}
		else
		{
			isPlay = !isPlay;
			if(video.isPlaying())
				video.stopPlayback();
			
			btnPlay.setBackgroundResource(R.drawable.btn_pause_blue);
			video.start();
			// Starts the label refresh loop on the UI thread through the text view's queue.
			txtPlayingTime.post(movieTimeThread);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Playback stops before leaving, and back leads to the recording screen.
		video.stopPlayback();
		Intent intent = new Intent(InterviewPlayLandscape.this, InterviewRecordingLandscape.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if(video != null && video.isPlaying())
		{
			video.stopPlayback();
		}
		// Clearing isPlay ends the time-label loop, and resetting the button means the next tap
		// restarts playback.
		isPlay = false;
		btnPlay.setBackgroundResource(R.drawable.btn_play_blue);
		super.onPause();
	}
	
	private Runnable movieTimeThread = new Runnable() {
		
		@Override
		public void run() {
			if(isPlay)
			{
				currentPosition = video.getCurrentPosition()/1000;
				txtPlayingTime.setText(convertTime(currentPosition)+"/"+convertTime(duration));
				// Re-posts itself every 450 ms (250 + 200) while playing; once isPlay is false the
				// loop is simply not re-posted.
				txtPlayingTime.postDelayed(InterviewPlayLandscape.this.movieTimeThread, 250+200);
			}
		}
	};
	
	private String convertTime(int time)
	{
		// time is in seconds, so 125 gives 2 minutes and 5 seconds, formatted as 02:05; minutes
		// aren't capped, so 3600 gives 60:00.
		int min = time/60;
		int sec = time%60;
		
		return String.format("%02d:%02d", min, sec);
	}
	
	/**
	 * Sizes the video view to a 640x480 aspect ratio scaled to the root height.
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Uses the root's current size; a height of 720 gives a ratio of 1.5 and a 960 by 720
		// video, centered. The root's width is only logged.
		int width = linearRoot.getWidth();
		int height = linearRoot.getHeight();
		
		Log2.i("width : " + width + " , height : " + height);
		
		float cHeightRatio = (float)height / 480;
		float cWidth = 640 * cHeightRatio;
		
		Log2.i("cHeightRatio : " + cHeightRatio + " , cWidth : " + cWidth);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)cWidth, height);
		param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		video.setLayoutParams(param);
	}
}
