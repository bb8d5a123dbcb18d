/*
 * Shows an interview result in two tabs: an answer tab and a recommended-reading tab. onCreate
 * reads all extras once, and the "mode" extra picks the answer tab's content. With "mypage", the
 * two result lists and the score strings are forwarded to ListInterviewResultDetail. With no mode,
 * the question list goes to TabInside_ResultPreview. The question number is forwarded to the
 * reading tab in every case, and tab changes toggle four marker views.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.mypage.ListInterviewResultDetail;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class TabInterviewResult extends TabActivity {
	/**
	 * Filled only when no mode extra is given.
	 */
	private ArrayList<QuestionInfo> List;
	TabHost 		tab_host;
	String mode;
	ArrayList<DaoResultPreview> daoResultPreviews;
	ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;
	String normalcount;
	String goodcount;
	String normalpercent;
	String goodpercent;
	String subject;
	String questionNum;
	int position;
	String mobilerecording;
	int tabHeight = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_interviewresult);

		LocalDataStore.getInstance(this);

		Intent intent = getIntent();

		mode = intent.getStringExtra("mode");
		normalcount = intent.getStringExtra("normalcount");
		goodcount = intent.getStringExtra("goodcount");
		normalpercent = intent.getStringExtra("normalpercent");
		goodpercent = intent.getStringExtra("goodpercent");
		subject = intent.getStringExtra("subject");
		// Defaults to 0 when the extra is absent.
		position = intent.getIntExtra("position",0);
		mobilerecording = intent.getStringExtra("mobilerecording");
		questionNum = intent.getStringExtra("questionNum");
		// There are three cases. A null mode reads the question list, "mypage" reads both result
		// lists, and any other value reads neither, leaving the list fields null.
		if (mode != null) {
			if (mode.equals("mypage")) {
				// Unchecked casts: the extras must be ArrayLists of these element types, otherwise
				// a ClassCastException is thrown on first use of an element.
				daoResultPreviews = (ArrayList<DaoResultPreview>) intent.getSerializableExtra("list");
				arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>) intent.getSerializableExtra("list2");
			}
		} else {
			List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
		}
		tab_host = this.getTabHost();

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged (String tabId) {
				Log2.i(tabId);
				// No initial marker state is set in onCreate; this listener sets it when the first
				// added tab becomes current during setTabs.
				if (tabId.equals("tab_my_answer")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else if (tabId.equals("tab_recommended_reading")) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}
		});

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Must run after the extras are read, because it forwards these fields into the tab
		// intents.
		setTabs();
	}

	private void setTabs() {
		Intent intent = null;
		// The answer-tab intent is chosen by the same mode rule as in onCreate, so each branch
		// forwards the data that branch read.
		if (mode != null) {
			if (mode.equals("mypage")) {
				intent = new Intent(this, ListInterviewResultDetail.class);
				intent.putExtra("list", daoResultPreviews);
				intent.putExtra("list2", arlistCampusEvalResults);
				intent.putExtra("normalcount", normalcount);
				intent.putExtra("goodcount", goodcount);
				intent.putExtra("normalpercent", normalpercent);
				intent.putExtra("goodpercent", goodpercent);
				intent.putExtra("subject", subject);
				intent.putExtra("position", position);
				intent.putExtra("mobilerecording", mobilerecording);
			}
		} else {
			intent = new Intent(this, TabInside_ResultPreview.class);
			intent.putExtra("list", List);
		}

		// This tab is added first, so it becomes index 0 and the one shown on open.
		addTab(getString(R.string.answer),"tab_my_answer", intent);
		// A new intent for the reading tab; "no" carries questionNum, which is null if the caller
		// omitted it.
		intent = new Intent(this, TabInside_RecommendedReading.class);
		intent.putExtra("no", questionNum);
		addTab(getString(R.string.RecommendedReading_Title), "tab_recommended_reading",intent);
	}

	private void addTab(String label, String tag, Intent intent) {
		TabHost.TabSpec spec = tab_host.newTabSpec(tag);

		View indicatorView = (LayoutInflater.from(this)).inflate(R.layout.tab_indicator2, getTabWidget(), false);		
		TextView title = (TextView) indicatorView.findViewById(R.id.title);
		title.setText(label);		
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));

		spec.setIndicator(indicatorView);

		// addFlags returns the same intent, so FLAG_ACTIVITY_REORDER_TO_FRONT is set on the intent
		// the tab launches.
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

		tab_host.addTab(spec);
	}

	@Override
	protected void onStart ()
	{
		// Paired with activityStop in onStop for analytics session tracking.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop ()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

}
