/*
 * Shows a five-page user guide in a swipeable pager with a circle page indicator before an
 * interview practice starts. The question count, end time, question list and an optional
 * discussion list arrive as intent extras. Back just closes the screen. Next resets the recording
 * progress kept in LocalDataStore, forwards the extras to InterviewStart when the intro movie
 * language is KR, EN, CN or JP, or to Recording otherwise, and then closes this screen.
 */
package com.lorlelix.selfview.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.InterviewStart;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.Recording;
import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class InterviewPracticeUserGuide extends FragmentActivity{
	
	InterviewUserGuideFragmentAdapter mAdapter;
	ViewPager mPager;

    private ArrayList<QuestionInfo> List;
	String subject, question_cnt, endtime;
	LocalDataStore localDataStore;
	PageIndicator mIndicator;
	ArrayList<NameValuePair> postParameters;
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.simple_circles2);
        localDataStore = LocalDataStore.getInstance(this);
        
		Intent intent = getIntent();
		
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		// Unchecked cast: the caller must have put this extra as an ArrayList of QuestionInfo.
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");

		// Null when the caller passed no toron extra; it is then left out of the next intent as
		// well.
		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>)intent.getSerializableExtra("toron");
		
        ImageButton btnBack = (ImageButton)findViewById(R.id.back_btn);
        ImageButton btnNext = (ImageButton)findViewById(R.id.next_btn);

        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					
				// Clears the step counters and the record flag so the next screen begins from the
				// first step.
				localDataStore.setCompletedRecordingStep(0);
				localDataStore.setRecordStep(0);
				localDataStore.setIsRecord(false);
				
				Log2.i("localDataStore.getIntroMovieLanguage():"+localDataStore.getIntroMovieLanguage());
				
	    		if(localDataStore.getIntroMovieLanguage().equals("KR") ||
	    		localDataStore.getIntroMovieLanguage().equals("EN") ||
	    		localDataStore.getIntroMovieLanguage().equals("CN") ||
	    		localDataStore.getIntroMovieLanguage().equals("JP")){
		        	Intent intent = new Intent(InterviewPracticeUserGuide.this,InterviewStart.class);
		        	intent.putExtra("question_cnt", question_cnt);
		        	intent.putExtra("endtime", endtime);
		        	intent.putExtra("list", List);
		        	
		        	if(interviewDiscussArrayList!=null){
		        		intent.putExtra("toron", interviewDiscussArrayList);
		        	}
		        	
		        	startActivity(intent);
		        	// finish drops the guide from the back stack, so Back on the next screen does
		        	// not return here.
		        	finish();
	    			
	    		}else{	
		        	// Same extras as the branch above; only the target activity differs.
		        	Intent intent = new Intent(InterviewPracticeUserGuide.this,Recording.class);
		        	intent.putExtra("question_cnt", question_cnt);
		        	intent.putExtra("endtime", endtime);
		        	intent.putExtra("list", List);
		        	
		        	if(interviewDiscussArrayList!=null){
		        		intent.putExtra("toron", interviewDiscussArrayList);
		        	}
		        	
				    startActivity(intent);
		        	finish();
	    		}	
			}
		});
        
        // The adapter supplies the five guide pages; the indicator is bound only after the pager
        // has its adapter.
        mAdapter = new InterviewUserGuideFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		this.mIndicator = mIndicator;
        mIndicator.setViewPager(mPager);
        mIndicator.setSnap(true);
	}
}
