/*
 * Shows a paged usage guide with a circle indicator and then continues to the interview. onCreate
 * reads the subject, question_cnt, endtime and list extras, and the next button forwards them;
 * back simply closes the guide. Next goes to InterviewStart when the stored intro movie language
 * is KR, EN, CN or JP. Otherwise it resets the recording progress and goes straight to Recording.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class InterviewUserGuide extends FragmentActivity {
	LocalDataStore localDataStore;
    private ArrayList<QuestionInfo> List;
    String subject;
    String question_cnt;
    String endtime;

	InterviewUserGuideFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
   
	ArrayList<NameValuePair> postParameters;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_circles2);
        
        localDataStore = LocalDataStore.getInstance(this);
        
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");
        
        ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
        ImageButton next_btn = (ImageButton)findViewById(R.id.next_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log2.i("localDataStore.getIntroMovieLanguage():" + localDataStore.getIntroMovieLanguage());
				// Only these four codes route through InterviewStart; any other value skips the
				// intro screen.
				if (localDataStore.getIntroMovieLanguage().equals("KR") ||
					 localDataStore.getIntroMovieLanguage().equals("EN") ||
						localDataStore.getIntroMovieLanguage().equals("CN") ||
							localDataStore.getIntroMovieLanguage().equals("JP")) {
					Log2.i("InterviewStart move");
					Intent intent = new Intent(InterviewUserGuide.this, InterviewStart.class);
					
	        		intent.putExtra("subject", subject);
	        		intent.putExtra("question_cnt", question_cnt);
	        		intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
	        		startActivity(intent);
					finish();
				} else {
					Log2.i("Recording move");
					
					// InterviewStart normally does this reset, but it is skipped on this path, so
					// the counters are cleared here.
					localDataStore.setCompletedRecordingStep(0);
		        	localDataStore.setRecordStep(0);
		        	localDataStore.setIsRecord(false);
		 
		        	Intent intent = new Intent(InterviewUserGuide.this, Recording.class);
	        		intent.putExtra("subject", subject);
	        		intent.putExtra("question_cnt", question_cnt);
	        		intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
	        		startActivity(intent);
					finish();
				}
			}
		});

        // The adapter supplies the guide pages as fragments through the support fragment manager.
        mAdapter = new InterviewUserGuideFragmentAdapter(getSupportFragmentManager());
       
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
       
        // This local variable shadows the field, and the next line stores the same indicator in
        // the field.
        CirclePageIndicator mIndicator = findViewById(R.id.indicator);
        this.mIndicator = mIndicator;
        mIndicator.setViewPager(mPager);
       
        // With snap on, the indicator moves only once a page change completes instead of following
        // the swipe.
        mIndicator.setSnap(true);
    }
}
