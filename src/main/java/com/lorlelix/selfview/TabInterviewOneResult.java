/*
 * Hosts two tabs after a single answer is recorded: the answer preview and recommended reading.
 * Choosing the reading tab switches back to the first tab and opens a browser page for the current
 * question instead, with the page picked by the stored record step and login language. Next and
 * Retry route onward using the step counters in LocalDataStore. Next goes to sending once the
 * record step reaches question_cnt and to the next recording otherwise, while Retry lowers both
 * counters before re-recording. Every onward screen gets the same subject, question_cnt, endtime
 * and list extras.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class TabInterviewOneResult extends TabActivity {
	
	private ArrayList<QuestionInfo> List;
	String subject, question_cnt, endtime;
	int tabHeight = 100;
	LocalDataStore localDataStore;
	TabHost tab_host;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_interviewoneresult);		
		localDataStore = LocalDataStore.getInstance(this);
		Intent intent = this.getIntent();
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		tab_host = this.getTabHost();	
		
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log2.i(tabId);
		        // The answer tab needs no extra action when selected.
		        if (tabId.equals("tab_my_answer")) {
		        } else if (tabId.equals("tab_recommended_reading")) {
					// Recommended reading opens in the browser; stay on the answer tab
					tab_host.setCurrentTab(0);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String url = "";
					String lang = localDataStore.getSelectLoginLanguage();
					// For "CN" a fixed host is used; otherwise the host is built from the stored
					// school code.
					if (lang.equals("CN")) {
						// The record step is 1-based, so subtracting 1 gives the current
						// question's index: step 3 reads List.get(2).
						url = "https://203.0.113.10/member/app.my_view_relateinformation.webview.html?qulist=" + List.get(localDataStore.getRecordStep() - 1).getSeq();
					} else {
						url = "https://" + localDataStore.getSchoolCode() + ".interview-portal.example/member/app.my_view_relateinformation.webview.html?qulist=" + List.get(localDataStore.getRecordStep() - 1).getSeq();
					}
					intent.setData(Uri.parse(url));
					startActivity(intent);
		        }					
			}
		});
		
		ImageButton nextBtn = (ImageButton) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with question_cnt "5", a record step of 5 sets the completed step to -1
				// and opens A_SendVideo, while a step of 3 opens Recording. parseInt throws if
				// question_cnt is null or not numeric.
				if (localDataStore.getRecordStep() >= Integer.parseInt(question_cnt)) {
					localDataStore.setCompletedRecordingStep(-1);
					Intent intent = new Intent(TabInterviewOneResult.this, A_SendVideo.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(TabInterviewOneResult.this, Recording.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}
			}
		});
		Button btnRetry = (Button) findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both counters are lowered by one so that Recording repeats the same question;
				// for example, record step 3 is stored as 2. The prefix decrement makes the stored
				// and logged values the new ones.
				int recordingStep = localDataStore.getRecordStep();
				Log2.i("RecordStep:" + recordingStep);
				localDataStore.setRecordStep(--recordingStep);
				Log2.i("RecordStep:" + recordingStep);
				
				int completedStep = localDataStore.getCompletedRecordingStep();
				Log2.i("CompletedRecordingStep:" + completedStep);
				localDataStore.setCompletedRecordingStep(--completedStep);
				Log2.i("CompletedRecordingStep:" + completedStep);
				
				Intent intent = new Intent(TabInterviewOneResult.this, Recording.class);
				intent.putExtra("subject", subject);
				intent.putExtra("question_cnt", question_cnt);
				intent.putExtra("endtime", endtime);
				intent.putExtra("list", List);
				startActivity(intent);
				finish();
			}
		});
		
		setTabs();
	}
	
	/**
	 * Only the answer tab gets the interview extras; the reading tab's activity receives a bare
	 * intent.
	 */
	private void setTabs() {
		Intent intent1 = new Intent(this, TabInside_ResultOnePreview.class);
		intent1.putExtra("subject", subject);
		intent1.putExtra("question_cnt", question_cnt);
		intent1.putExtra("endtime", endtime);
		intent1.putExtra("list", List);
		addTab(this.getString(R.string.answer), "tab_my_answer", intent1);
		
		Intent intent2 = new Intent(this, TabInside_RecommendedReading.class);
		addTab(this.getString(R.string.RecommendedReading_Title), "tab_recommended_reading", intent2);

	}
	
	/**
	 * The content string becomes the tab's tag, which onTabChanged compares against.
	 * REORDER_TO_FRONT reuses an existing instance of the tab's activity rather than stacking a
	 * new one.
	 */
	private void addTab(String name, String content, Intent it) {
		TabHost.TabSpec tab_spec = tab_host.newTabSpec(content);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator2, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(name);
		title.setTextColor(Color.WHITE);
		tab_spec.setIndicator(tabIndicator);
		tab_spec.setContent(it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));		
		tab_host.addTab(tab_spec);
	}  
	
	@Override
	protected void onStart() {
		// Analytics start and stop are paired with onStart and onStop, so each visible session of
		// this screen is reported.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
