/*
 * Shows the result of one recorded answer in two tabs: the first embeds the answer preview
 * activity with the question list, and choosing the second opens a related-reading web page in an
 * external viewer while the first tab stays selected. The question list arrives in the "list"
 * extra and is passed unchanged to every screen started from here. The record step stored in
 * LocalDataStore picks the current question, at index step minus one. The next button moves on to
 * the recording screen; the retry button first lowers both stored step counters by one.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.dao.ExampleQuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

public class ExamTabInterviewOneResult extends TabActivity {
	int tabHeight = 100;
	TabHost tab_host;
	/**
	 * Question list read from the "list" extra; every intent built here passes it on under the
	 * same key.
	 */
	private ArrayList<ExampleQuestionInfo> List;

	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_interviewoneresult);

		localDataStore = LocalDataStore.getInstance(this);

		Intent i = getIntent();
		List = (ArrayList<ExampleQuestionInfo>) i.getSerializableExtra("list");
		tab_host = getTabHost();

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log2.i(tabId);
				// Only these two tags exist, both set in setTabs; each branch shows the first
				// content view and hides the second, so the first one is shown for either tab.
				if (tabId.equals("tab_my_answer")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else if (tabId.equals("tab_recommended_reading")) {
					// stay on the first tab and open the recommended reading page externally
					tab_host.setCurrentTab(0);
					Intent intent = new Intent(Intent.ACTION_VIEW);

					// The page gets the sequence of the current question, the entry at recordStep
					// minus one; with a step of 2 it reads List.get(1). A "CN" login language
					// selects a fixed host, and any other language a host built from the school
					// code.
					String interviewURL =
							localDataStore.getSelectLoginLanguage().equals("CN") ?
									"https://203.0.113.10/member/app.my_view_relateinformation.webview.html?qulist="+List.get(localDataStore.getRecordStep()-1).getSeq() :
									"https://" + localDataStore.getSchoolCode() +".interview-host.example/member/app.my_view_relateinformation.webview.html?qulist="+List.get(localDataStore.getRecordStep()-1).getSeq();
					intent.setData (Uri.parse(interviewURL));
					startActivity (intent);
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				}

				// The third and fourth content views stay removed from layout whichever tab is
				// chosen.
				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}
		});

		ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExamTabInterviewOneResult.this, ExampleRecording.class);
				i.putExtra("list", List);
				startActivity(i);
				// finish() removes this result screen so going back from the recording screen does
				// not return here.
				finish();
			}
		});


		Button btnRetry = findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int step = localDataStore.getRecordStep();
				Log2.i("RecordStep:"+step);
				// Both counters drop by one before the recording screen opens, e.g. a record step
				// of 3 becomes 2, so that screen reads them one step back.
				step--;
				localDataStore.setRecordStep(step);
				Log2.i("RecordStep:"+step);


				int cstep = localDataStore.getCompletedRecordingStep();
				Log2.i("CompletedRecordingStep:"+cstep);
				cstep--;
				localDataStore.setCompletedRecordingStep(cstep);
				Log2.i("CompletedRecordingStep:"+cstep);

				Intent i = new Intent(ExamTabInterviewOneResult.this, ExampleRecording.class);
				i.putExtra("list", List);
				startActivity(i);
				finish();
			}
		});

		// Initial visibility matches the answer tab, which setTabs adds first and is therefore
		// selected at start.
		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		findViewById(R.id.third_tab).setVisibility(View.GONE);
		findViewById(R.id.fourth_tab).setVisibility(View.GONE);



		setTabs();
	}

	private void setTabs() {
		Intent i = new Intent(this, TabInside_ResultOnePreview.class);
		i.putExtra("list", List);
		addTab("답변", "tab_my_answer", i);

		// The reading tab's content activity gets no list; selecting this tab is intercepted in
		// the change listener above.
		addTab("추천자료", "tab_recommended_reading", new Intent(this, TabInside_RecommendedReading.class));
	}

	private void addTab(String label, String tag, Intent intent) {
		TabHost.TabSpec spec = tab_host.newTabSpec(tag);

		// Inflate the View we already defined in an XML file
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator2,
				getTabWidget(), // tab widget is the parent
				false // do not attach to the parent
		);

		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));

		spec.setIndicator(tabIndicator);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the tab's activity
		// forward instead of stacking another one.
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

		tab_host.addTab(spec);
	}
}
