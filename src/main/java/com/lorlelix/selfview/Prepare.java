/*
 * Passes an interview's subject, question count, end time and question list from the intent that
 * started it to the next screen when the next button is pressed. The target depends on the stored
 * intro movie language. "KR", "EN" or "CN" go to InterviewStart, and any other value goes straight
 * to Recording after the stored recording progress is reset. Both paths finish this screen so that
 * back does not return to it.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

import java.util.ArrayList;

public class Prepare extends BaseActivity{
	LocalDataStore localDataStore;
	
	ImageButton next_btn;
	
	/**
	 * Question list passed on unchanged; the extra must hold an ArrayList, or the cast throws
	 * ClassCastException.
	 */
	private ArrayList<QuestionInfo> List;

	String subject, question_cnt, endtime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview2);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		Intent intent = getIntent();
		
		// Read once here and forwarded under the same keys, so the next screen reads the same
		// values this one received.
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");
		
		next_btn = (ImageButton)findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (localDataStore.getIntroMovieLanguage().equals("KR") || localDataStore.getIntroMovieLanguage().equals("EN") || localDataStore.getIntroMovieLanguage().equals("CN")) {
					Intent intent = new Intent(Prepare.this, InterviewStart.class);		
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}
				else {
					// Reset so Recording starts at step 0 with recording off, whatever an earlier
					// run left in the store.
					localDataStore.setCompletedRecordingStep(0);
					localDataStore.setRecordStep(0);
					localDataStore.setIsRecord(false);
		
					Intent intent = new Intent(Prepare.this, Recording.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
