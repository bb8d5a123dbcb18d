/*
 * Shows the recording for the current question and lets the user play it inline, open it in
 * another app, record again, or leave. onCreate reads the question list, subject, count, end time
 * and an optional "toron" list from the intent, and builds the file path from the record step in
 * LocalDataStore. isFirst records whether playback has started since a path was set; it gates
 * auto-start in onPrepared and makes touches do nothing before that. Retry and practice both move
 * the record step and the completed-recording step back by one and restart Recording with the same
 * extras. Home and back both return to TabMain.
 */
package com.lorlelix.selfview.interviewvideo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.Recording;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.File;
import java.util.ArrayList;

public class ResultOne extends Activity {

    String question_cnt;
    String endtime;
    String subject;
    private ArrayList<QuestionInfo> List;
    public View row;
    private static String OUTPUT_FILE;
    String strOutFile = null;
    VideoView video;
    ImageView image;
    ImageView imgExpand;
    int position;
    /**
     * True until onPrepared first starts playback; an error sets it back to true, so the next play
     * tap sets the path again.
     */
    boolean isFirst;
    Config config;
    LinearLayout linearThumbnail;
    ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
    LocalDataStore localDataStore;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.resultone_follow);
        localDataStore = LocalDataStore.getInstance(getApplicationContext());
        config = Config.getInstance(this);
        isFirst = true;
        Intent intent = getIntent();
        List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
        subject = intent.getStringExtra("subject");
        
        question_cnt = intent.getStringExtra("question_cnt");
        endtime = intent.getStringExtra("endtime");
        interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) intent.getSerializableExtra("toron");
        // The record step counts from 1, so step 1 reads List.get(0); a step of 0 or larger than
        // the list size throws here.
        QuestionInfo info = List.get(localDataStore.getRecordStep()-1);
        
        // For example, step 3 gives "company3" and the path <movie dir>/company3.mp4.
        OUTPUT_FILE = "company" + localDataStore.getRecordStep();
        
        strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
        
        LinearLayout linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
        video = (VideoView) findViewById(R.id.video);
        image = (ImageView) findViewById(R.id.image);
        imgExpand = (ImageView) findViewById(R.id.imgExpand);
        linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
        
        linearThumbnail.setVisibility(View.VISIBLE);
        image.setBackgroundResource(R.drawable.video_play);        
		image.setVisibility(View.VISIBLE);
		video.setVisibility(View.GONE);

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        	@Override
        	public void onCompletion(MediaPlayer mp) {
        		image.setBackgroundResource(R.drawable.video_play);
        		image.setVisibility(View.VISIBLE);
        		imgExpand.setVisibility(View.VISIBLE);
        		
        	}
        });
        
        image.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				image.setVisibility(View.GONE);
				video.setVideoPath(strOutFile);
				video.start();
			}
		});
        
        // Returning false leaves the error to VideoView's own handling after isFirst is reset.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isFirst = true;
				return false;
			}
		});
        
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				Log2.i("onPrepared");
				// setVideoPath prepares the file asynchronously, so the first play starts here;
				// later prepares do not start on their own.
				if(isFirst)
				{
					mp.start();
					isFirst = false;
				}
			}
		});
        
        linearTemp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log2.i("onTouch");
				// Before the first playback, touches are still consumed (true is returned) but
				// change nothing.
				if (!isFirst) {
					// Each ACTION_DOWN toggles the overlay; when it shows again, the icon is pause
					// while playing and play otherwise.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (image.getVisibility() == View.VISIBLE) {
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
						} else {
							image.setVisibility(View.VISIBLE);
							imgExpand.setVisibility(View.VISIBLE);
							if (video.isPlaying()) {
								image.setBackgroundResource(R.drawable.video_pause);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							} else {
								image.setBackgroundResource(R.drawable.video_play);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							}
						}
					}
					
				}
				return true;
			}
		});
        
        image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playing: pause and show the play icon. Not yet started: set the path, and
				// onPrepared starts it. Paused: resume.
				if(video.isPlaying())
				{
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				}
				else
				{
					if(isFirst)
					{
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
						video.setVideoPath(strOutFile);
					}
					else
					{
						video.start();
						video.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					}
				}				
			}
		});
        
        imgExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(video.isPlaying())
				{
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
		    	// The FileProvider authority is the package name, and the read-permission flag
		    	// lets the receiving app open the content URI.
		    	intent.setDataAndType(FileProvider.getUriForFile(ResultOne.this, getPackageName(), new File(strOutFile)), "video/*");
		    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    	try {
		    		startActivity(intent);
		    	} catch (ActivityNotFoundException e) {
		    		Log2.e(e.getMessage());
		    	}
			}
        });
        
        Button btnRetry = (Button) findViewById(R.id.btnRetry);
        Button btnHome = (Button) findViewById(R.id.btnHome);
        Button btnPractice = (Button) findViewById(R.id.btnPractice);
        
        btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves both counters back one before Recording starts, so that screen repeats
				// this question: for example, record step 3 becomes 2 and completed step 3 becomes
				// 2.
				int step = localDataStore.getRecordStep();
	        	Log2.i("RecordStep:" + step);
				
	        	localDataStore.setRecordStep(--step);
	        	Log2.i("RecordStep:" + step);
	        	
				step= localDataStore.getCompletedRecordingStep();
	        	Log2.i("CompletedRecordingStep:" + step);
	        	
	        	localDataStore.setCompletedRecordingStep(--step);
	        	Log2.i("CompletedRecordingStep:" + step);
	        	
				Intent intent = new Intent(ResultOne.this, Recording.class);
				intent.putExtra("subject", subject);
			    intent.putExtra("question_cnt", question_cnt);
			    intent.putExtra("endtime", endtime);
			    intent.putExtra("list", List);
			    // "toron" is forwarded only when it came in, so Recording gets the same extras
			    // this screen received.
			    if (interviewDiscussArrayList != null) {
			    	intent.putExtra("toron", interviewDiscussArrayList);
			    }
			    startActivity(intent);
			    finish();
			}
        });
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ResultOne.this, TabMain.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing TabMain and removes the activities
				// above it, instead of creating a new TabMain.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
        });
        
        btnPractice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The only difference from retry is that the best-answer index is set to
				// "practice" before the counters are moved back.
				localDataStore.setBestAnswerIndex("practice");

				int step = localDataStore.getRecordStep();
	        	Log2.i("RecordStep:" + step);
				
	        	localDataStore.setRecordStep(--step);
	        	Log2.i("RecordStep:" + step);
	        	
				step= localDataStore.getCompletedRecordingStep();
	        	Log2.i("CompletedRecordingStep:" + step);
	        	
	        	localDataStore.setCompletedRecordingStep(--step);
	        	Log2.i("CompletedRecordingStep:" + step);
	        	
                Intent intent = new Intent(ResultOne.this,Recording.class);
				intent.putExtra("subject", subject);
			    intent.putExtra("question_cnt", question_cnt);
			    intent.putExtra("endtime", endtime);
			    intent.putExtra("list", List);
			    if (interviewDiscussArrayList != null) {
			    	intent.putExtra("toron", interviewDiscussArrayList);
			    }
			    startActivity(intent);
			    finish();			
			}
        });
    }
    
    @Override
    protected void onPause() {
    	// Shows the play image if the video was running, then stops and releases the player, so
    	// nothing keeps playing after the screen leaves the foreground.
    	if(video != null)
    	{
    		if(video.isPlaying())
    		{
    			image.setVisibility(View.VISIBLE);
    		}
    		video.stopPlayback();
    	}
    	super.onPause();
    }
    
    @Override
	public void onBackPressed() {
    	// Back does the same as the home button instead of returning to the previous activity.
    	Intent intent = new Intent(this, TabMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
